package com.solrifen.jhdx.app.bus;

/**
 * 班车线路站点 (BusMainActivity中mRouteList的元素类型, 目前没有调用者读写其成员)
 */
public class ShuttleRouteModel {

}
