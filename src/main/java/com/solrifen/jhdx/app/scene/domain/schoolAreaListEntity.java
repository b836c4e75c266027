package com.solrifen.jhdx.app.scene.domain;

/**
  * 校园分区实体类
 **/
public class schoolAreaListEntity {
}
