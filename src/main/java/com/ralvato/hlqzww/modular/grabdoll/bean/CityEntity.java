/*
 * Plain holder pairing a city name with its list of StringValueEntity areas; ProvinceEntity nests
 * these.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class CityEntity extends BaseModel {
   public String cityName;
   public List<StringValueEntity> areasList;
}
