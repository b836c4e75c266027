/*
 * Checks the rules beneath the personal screens, with each test starting through PersonalBase's
 * start and opening screens by FusionAction intents. It covers the input screen's checks per
 * field, that choosing a wallpaper leaves one selected row and hides pictures already stored,
 * error toasts for an unreachable server and a refused avatar upload, and the waterfall list's
 * positions with headers and its single load-more. Each test destroys the activities it opened
 * before it ends.
 */
package com.solrifen.jhdx.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.common.FusionAction;
import com.solrifen.jhdx.logic.adapter.db.WallpaperDBManager;
import com.solrifen.jhdx.model.WallpaperEntity;
import com.solrifen.jhdx.ui.widget.multi.WaterfallListView;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules issue 4's jobs rest on: InputActivity's checks, WallpaperTB selection, error paths, the waterfall list. */
public class PersonalRulesTest extends PersonalBase {

	@Test
	public void inputChecksEachField() {
		start(true);
		Activity persion = open(new Intent(FusionAction.PERSION_ACTION));
		// The profile is waited for before any row is tapped.
		waitUntil(() -> texts(persion).contains("100001"), 5000);
		// sign20 is 20 characters long, so 20 is accepted and 21 is refused.
		String sign20 = "很长的签名很长的签名很长的签名很长的签名";
		// Each case is row id, entered text, and the expected error string id, or null for
		// accepted. QQ accepts 4 digits and refuses 3 and 11; the mobile needs 11 digits; a lone
		// space gets the empty-input message.
		Object[][] cases = {
				{ R.id.persion_qq_layout, "123", R.string.Input_qq_error }, { R.id.persion_qq_layout, "12345678901", R.string.Input_qq_error },
				{ R.id.persion_qq_layout, "1234", null }, { R.id.persion_email_layout, "zs@campus", R.string.Input_mail_error },
				{ R.id.persion_email_layout, "zs@campus.edu.cn", null }, { R.id.persion_mobile_layout, "1380000000", R.string.Input_phone_error },
				{ R.id.persion_mobile_layout, "13800000009", null }, { R.id.persion_signname_layout, sign20 + "长", R.string.Input_size_long },
				{ R.id.persion_signname_layout, sign20, null }, { R.id.persion_signname_layout, " ", R.string.Input_input_edit } };
		for (Object[] c : cases) {
			persion.findViewById((Integer) c[0]).performClick();
			// The row starts InputActivity for a result; a copy of that intent is opened here to
			// act on the screen.
			Activity input = open(new Intent(shadowOf(persion).getNextStartedActivityForResult().intent));
			((EditText) input.findViewById(R.id.input_edit)).setText((String) c[1]);
			// Toasts are reset so that a toast from an earlier case cannot pass for this one.
			ShadowToast.reset();
			input.findViewById(R.id.title_rightbtn).performClick();
			if (c[2] == null) {
				assertTrue(c[1] + " is accepted", input.isFinishing());
				// Accepted text comes back unchanged in the result extra "content".
				assertEquals(c[1], shadowOf(input).getResultIntent().getStringExtra("content"));
			} else {
				assertEquals(c[1] + " is refused", app.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
				assertTrue(!input.isFinishing());
			}
			destroy(input);
		}
		destroy(persion);
	}

	@Test
	public void wallpaperSelectionIsExclusiveAndSkipsDownloadedOnes() {
		start(false);
		// Home style 2 makes the last local picture the default.
		ShareprefenceUtil.setHomeStyle(app, 2);
		Activity changebg = open(new Intent(FusionAction.CHANGEBG_ACTION));
		GridView local = changebg.findViewById(R.id.changebg_local_gridview);
		assertTrue(waitUntil(() -> local.getChildCount() == 3, 5000));
		assertEquals("style 2 uses the last picture as default", "assets/wallpaper/big/wallpaper3.png", selected().getPath());
		local.performItemClick(local.getChildAt(1), 1, 0);
		// The second tap on the same picture shows the Changebg_wallpaper_ing toast. Afterwards
		// exactly one stored row is selected, and its id is assets-0.
		local.performItemClick(local.getChildAt(1), 1, 0);
		assertEquals(app.getString(R.string.Changebg_wallpaper_ing), ShadowToast.getTextOfLatestToast());
		int count = 0;
		for (WallpaperEntity w : WallpaperDBManager.getInstance(app).getWallpaperList()) {
			count += w.isSelected() ? 1 : 0;
		}
		assertEquals(1, count);
		assertEquals("assets-0", selected().getIdFile());

		// Storing w102 marks that picture as downloaded, so the server list shown after load more
		// drops it and keeps two pictures.
		WallpaperEntity downloaded = new WallpaperEntity();
		downloaded.setIdFile("w102");
		WallpaperDBManager.getInstance(app).insertWallpaper(downloaded);
		GridView http = changebg.findViewById(R.id.changebg_http_gridview);
		changebg.findViewById(R.id.changebg_loadmorebtn).performClick();
		assertTrue(waitUntil(() -> http.getChildCount() == 2, 5000));
		assertTrue("the downloaded one is not offered again", !texts(changebg).contains("图书馆\n湖畔") && texts(changebg).contains("樱花道"));
		destroy(changebg);
	}

	@Test
	public void unreachableServerShowsTheError() {
		start(false);
		ShareprefenceUtil.setHttpURL(app, "http://127.0.0.1:1/");
		// start runs again after the new server address is stored, before the screen is opened.
		start(false);
		Activity changebg = open(new Intent(FusionAction.CHANGEBG_ACTION));
		TextView more = changebg.findViewById(R.id.changebg_loadmorebtn);
		more.performClick();
		// Once the failed request ends, the button is back to its Changebg_wallpaper_more label
		// and some toast text has been shown.
		assertTrue(waitUntil(() -> app.getString(R.string.Changebg_wallpaper_more).contentEquals(more.getText()), 10000));
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		destroy(changebg);
	}

	@Test
	public void refusedUploadShowsTheFailure() {
		start(false);
		Activity persion = open(new Intent(FusionAction.PERSION_ACTION));
		persion.findViewById(R.id.persion_headerimg_layout).performClick();
		// Item 1 of the avatar dialog asks for a gallery pick. Its result leads to a crop request,
		// and the 150x150 cropped bitmap is what gets uploaded.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		android.content.Intent gallery = shadowOf(persion).getNextStartedActivityForResult().intent;
		shadowOf(persion).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(persion).getNextStartedActivityForResult().intent;
		shadowOf(persion).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888)));
		assertTrue("a guest's upload is refused", waitUntil(() -> app.getString(R.string.Persion_upload_fail).equals(ShadowToast.getTextOfLatestToast()), 5000));
		destroy(persion);
	}

	@Test
	public void waterfallPositionsCountTheHeadersAndLoadMoreOnce() {
		start(false);
		Activity photos = open(new Intent(FusionAction.PHOTOLIST_ACTION));
		WaterfallListView wall = photos.findViewById(R.id.photolist_waterfall);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			items.add("照片" + i);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(photos, android.R.layout.simple_list_item_1, items);
		TextView header = new TextView(photos);
		// The own header is added before setAdapter.
		wall.addHeaderView(header);
		wall.setAdapter(adapter);
		final int[] clicked = { -1 };
		wall.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		final int[] loads = { 0 };
		wall.setOnLoadMoreListener(() -> loads[0]++);
		waitUntil(() -> false, 200);

		// The list's first child holds the columns at child index 1; with three columns, 照片1 heads
		// the second.
		ViewGroup columns = (ViewGroup) ((ViewGroup) wall.getChildAt(0)).getChildAt(1);
		assertEquals(3, columns.getChildCount());
		assertEquals("照片1", ((TextView) ((ViewGroup) columns.getChildAt(1)).getChildAt(0)).getText().toString());
		click(photos, "照片0");
		// 照片0 reports position 2 because the list's refresh header and the added header are
		// counted first.
		assertEquals("refresh header and own header come first", 2, clicked[0]);
		assertEquals(0, loads[0]);

		wall.scrollTo(0, 100000);
		// A second scroll past the end does not fire again; another load is fired only after
		// onLoadMoreComplete.
		wall.scrollTo(0, 100001);
		assertEquals("once until complete", 1, loads[0]);
		items.add("照片40");
		adapter.notifyDataSetChanged();
		wall.onLoadMoreComplete();
		// The pause lets the new row lay out before scrolling to the end again.
		waitUntil(() -> false, 200);
		wall.scrollTo(0, 200000);
		assertEquals(2, loads[0]);
		assertTrue(texts(photos).contains("照片40"));
		destroy(photos);
	}
}
