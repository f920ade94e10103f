/*
 * Top of a province, city, area tree: each CityEntity in cityList holds its own StringValueEntity
 * area list.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class ProvinceEntity extends BaseModel {
public List<CityEntity> cityList;
public String provinceName;
}
