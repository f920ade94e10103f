/*
 * Prefills the inherited add-address form with the user's first saved address, so the same form
 * edits that address instead of adding a new one.
 */
package com.ralvato.hlqzww.modular.grabdoll.ui;

import android.content.Context;

import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.UserAddressListEntity;

import java.util.List;

/**
 * 修改收货地址：填入发货页显示的地址（列表第一个），按其id保存
 */
public class MyDollModifyAddressActivity extends MyDollAddAddressActivity {

    @Override
    protected void onContentReady() {
        super.onContentReady();
        GrabDollApi.listUserAddress(this, new ApiCallback<List<UserAddressListEntity>>() {
            @Override
            public void onSuccess(Context context, List<UserAddressListEntity> list) {
                // With no saved address the form stays empty, just as when adding one.
                if (list == null || list.isEmpty()) {
                    return;
                }
                UserAddressListEntity address = list.get(0);
                // Keeping the id in the inherited addressId ties the form to this address.
                // Province, city and county are set before showArea so that the area line shows
                // them.
                addressId = address.id;
                nameInput.setText(address.truename);
                phoneInput.setText(address.mobile);
                addressInput.setText(address.address);
                province = address.province;
                city = address.city;
                county = address.county;
                showArea();
            }
        });
    }
}
