/*
 * Builds a province, city and district tree from SAX events of the address XML. Each name is read
 * from the element's first attribute, not from text content. startElement creates a fresh entity
 * for the current level. endElement attaches that entity to the one above it. The nesting must be
 * district inside city inside province. For example, <province a="P"><city a="C"><district
 * a="D"/></city></province> yields one province P holding city C with district D.
 */
package com.ralvato.hlqzww.modular.grabdoll.dialog;

import android.text.TextUtils;

import com.ralvato.hlqzww.modular.grabdoll.bean.CityEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.ProvinceEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.StringValueEntity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddressXmlHandler extends DefaultHandler {

    private List<ProvinceEntity> provinces = new ArrayList<>();
    /**
     * The current province, city and district are shared between startElement and endElement. Each
     * one is replaced when its start tag is seen.
     */
    ProvinceEntity province = new ProvinceEntity();
    CityEntity city = new CityEntity();
    StringValueEntity district = new StringValueEntity();

    public List<ProvinceEntity> getProvinces() {
        return provinces;
    }

    @Override
    public void startDocument() throws SAXException {

    }

    /**
     * qName is compared, not localName. Attribute index 0 is used whatever that attribute is
     * called, so attribute order in the XML matters.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (TextUtils.equals("province", qName)) {
            province = new ProvinceEntity();
            province.provinceName = attributes.getValue(0);
            province.cityList = new ArrayList<>();
        } else if (TextUtils.equals("city", qName)) {
            city = new CityEntity();
            city.cityName = attributes.getValue(0);
            city.areasList = new ArrayList<>();
        } else if (TextUtils.equals("district", qName)) {
            district = new StringValueEntity();
            district.value = attributes.getValue(0);
        }
    }

    /**
     * Ignored because every value the handler needs comes from attributes.
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    /**
     * Each close tag adds the current child to the current parent. A district closed before any
     * city was opened would go to the initial placeholder city, not to the tree.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (TextUtils.equals("district", qName)) {
            // 为city添加Area
            city.areasList.add(district);
        } else if (TextUtils.equals("city", qName)) {
            // 为province添加city
            province.cityList.add(city);
        } else if (TextUtils.equals("province", qName)) {
            // 在省市区列表中添加省信息
            provinces.add(province);
        }
    }

}
