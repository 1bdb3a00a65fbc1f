/*
 * Sort orders for the browse list. Each one pairs a menu item id with the string resource for its
 * label. findByName maps a stored name back to an order.
 */
package com.naver.linewebtoon.discover.browse;

import com.tidee.ironservice.R;

public enum DiscoverSortOrder {

	/**
	 * 조회수
	 */
	READ_COUNT(R.id.sort_by_popularity, R.string.action_order_by_popularity),
	/**
	 * 에피소드 업로드 일시
	 */
	UPDATE(R.id.sort_by_date, R.string.action_order_by_date),
	/**
	 * 좋아요
	 */
	LIKEIT(R.id.sort_bt_like, R.string.action_order_by_like);

	/**
	 * A null or unknown name makes valueOf throw; the exception is caught and UPDATE is returned.
	 */
	public static DiscoverSortOrder findByName(String name) {
		try {
			return DiscoverSortOrder.valueOf(name);
		} catch(Exception e) {
			return UPDATE;
		}
	}

	/**
	 * 메뉴 아이템 ID
	 */
	public final int menuId;
	/**
	 * String resource id for the menu item's label.
	 */
	public final int menuText;

	DiscoverSortOrder(int menuId, int menuText) {
		this.menuId = menuId;
		this.menuText = menuText;
	}
}
