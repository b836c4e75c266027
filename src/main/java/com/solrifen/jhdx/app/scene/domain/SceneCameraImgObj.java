/*
 * Serializable holder that pairs one page of camera thumbnail entities with two category lists and
 * paging counters. It has no logic: each setter stores its value and the matching getter returns
 * it, so a caller must fill it before reading. Lists left unset stay null, and the int counters
 * default to zero.
 */
package com.solrifen.jhdx.app.scene.domain;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: SceneCameraImgObj
 * @Description: 校园地图和相机合并使用的model
 */
public class SceneCameraImgObj  implements Serializable  {
	// 缩略图分类数据
		private List<categoryEntity> category;
		// 校园图片分区分类
		private List<categoryEntity> schoolAreaList;
		// 当前页
		private int currPage;
		// 下一页
		private int nextPage;
		// 缩略图数据
		private List<SceneCameraImgEntity> imgList;
		// 当前分类全部图片总数
		private int total;

		public List<categoryEntity> getCategory() {
			return category;
		}

		public void setCategory(List<categoryEntity> category) {
			this.category = category;
		}

		public List<categoryEntity> getSchoolAreaList() {
			return schoolAreaList;
		}

		public void setSchoolAreaList(List<categoryEntity> schoolAreaList) {
			this.schoolAreaList = schoolAreaList;
		}

		public int getCurrPage() {
			return currPage;
		}

		public void setCurrPage(int currPage) {
			this.currPage = currPage;
		}

		/**
		 * Returns the stored value only; it is not derived from currPage or total.
		 */
		public int getNextPage() {
			return nextPage;
		}

		public void setNextPage(int nextPage) {
			this.nextPage = nextPage;
		}

		public List<SceneCameraImgEntity> getImgList() {
			return imgList;
		}

		public void setImgList(List<SceneCameraImgEntity> imgList) {
			this.imgList = imgList;
		}

		/**
		 * Covers the whole current category, so it can exceed the size of imgList on a single
		 * page.
		 */
		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

}
