/*
 * Wraps a single string used for CityEntity.areasList; unlike most beans here it extends nothing.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

public class StringValueEntity {
    public String value;
}
