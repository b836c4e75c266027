/*
 * Answers a photo-list request by sending an empty PHOTOLIST message through BaseLogic straight
 * away, on the caller's thread, with no data loaded.
 */
package com.solrifen.jhdx.logic.logic;

import android.content.Context;

import com.solrifen.jhdx.common.FusionMessageType;
import com.solrifen.jhdx.framework.logic.BaseLogic;
import com.solrifen.jhdx.logic.logic.itf.IPhotolistLogic;

public class PhotolistLogic extends BaseLogic implements IPhotolistLogic {

    private static final String TAG = "PhotolistLogic";
    private Context mContext;

    public PhotolistLogic(Context context) {
        mContext = context;
    }

    public void getPhotolist() {
        sendEmptyMessage(FusionMessageType.PhotolistMsgType.PHOTOLIST);
    }

}
