/*
 * Collects a delivery address and saves it. Name, phone and street come from text inputs, while
 * province, city and county are picked in a three-step dialog that shows one list at a time.
 * Picking a county writes the area line and closes the dialog. save checks the required fields,
 * sends them together with addressId, and finishes the screen on success. The fields are
 * protected, so a subclass can preset them and addressId to edit an existing address.
 */
package com.ralvato.hlqzww.modular.grabdoll.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.listener.ItemClickListener;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.adapter.AddressAdapter;
import com.ralvato.hlqzww.modular.grabdoll.adapter.CityAdapter;
import com.ralvato.hlqzww.modular.grabdoll.adapter.ProvinceAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.CityEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.ProvinceEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.StringValueEntity;
import com.ralvato.hlqzww.modular.grabdoll.dialog.AddressRepository;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;

/**
 * 添加收货地址：姓名、电话、省市区（assets/address.xml）和详细地址，保存到服务器
 */
public class MyDollAddAddressActivity extends BaseActivity {
    protected EditText nameInput, phoneInput, addressInput;
    protected TextView areaView;
    /** 修改时为原地址的id，添加时为空 */
    protected String addressId = "";
    /**
     * These start null and are set only by the picker's three steps. county is set only by the
     * last step.
     */
    protected String province, city, county;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll_add_address);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        addressInput = (EditText) findViewById(R.id.et_address);
        areaView = (TextView) findViewById(R.id.tv_area);
        areaView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                showAreaPicker();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                save();
            }
        });
    }

    protected void showArea() {
        // The three parts are joined with two spaces, for example "A  B  C".
        areaView.setText(province + "  " + city + "  " + county);
    }

    private void save() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        // Province and city are not checked on their own. county stands for the whole area because
        // only the final step sets it. If any of the four fields is missing, one generic toast is
        // shown and nothing is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(county)
                || TextUtils.isEmpty(address)) {
            ToastUtils.showSimpleToast(getString(R.string.mydoll_add_address));
            return;
        }
        GrabDollApi.editUserAddress(this, addressId, name, phone, province, city, county, address, "", "",
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(Context context, String result) {
                        // Success closes the screen. On failure the server's message is shown and
                        // the input is kept.
                        finish();
                    }

                    @Override
                    public void onFailure(Context context, String code, String msg) {
                        ToastUtils.showSimpleToast(msg);
                    }
                });
    }

    private void showAreaPicker() {
        final Dialog dialog = DollDialogs.createSsqDialog(this);
        final RecyclerView provinceList = (RecyclerView) dialog.findViewById(R.id.recycler_province);
        final RecyclerView cityList = (RecyclerView) dialog.findViewById(R.id.recycler_city);
        final RecyclerView countyList = (RecyclerView) dialog.findViewById(R.id.recycler_county);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The city and county adapters are created before the province listener so the listeners
        // can fill them. Each step sets the next list's data and swaps which list is visible. For
        // example, picking a province stores its name, loads its cityList and shows the city list.
        final CityAdapter cityAdapter = new CityAdapter();
        final AddressAdapter countyAdapter = new AddressAdapter();
        ProvinceAdapter provinceAdapter = new ProvinceAdapter();
        provinceAdapter.setOnItemClickListener(new ItemClickListener<ProvinceEntity>() {
            @Override
            public void onItemClick(ProvinceEntity item, View view, int position) {
                province = item.provinceName;
                cityAdapter.setData(item.cityList);
                provinceList.setVisibility(View.GONE);
                cityList.setVisibility(View.VISIBLE);
            }
        });
        cityAdapter.setOnItemClickListener(new ItemClickListener<CityEntity>() {
            @Override
            public void onItemClick(CityEntity item, View view, int position) {
                city = item.cityName;
                countyAdapter.setData(item.areasList);
                cityList.setVisibility(View.GONE);
                countyList.setVisibility(View.VISIBLE);
            }
        });
        countyAdapter.setOnItemClickListener(new ItemClickListener<StringValueEntity>() {
            @Override
            public void onItemClick(StringValueEntity item, View view, int position) {
                // Picking a county completes the area: the text is shown and the dialog is closed.
                // Nothing is saved until the save button is pressed.
                county = item.value;
                showArea();
                dialog.dismiss();
            }
        });
        RecyclerView[] lists = {provinceList, cityList, countyList};
        RecyclerView.Adapter[] adapters = {provinceAdapter, cityAdapter, countyAdapter};
        // All three lists get a layout manager and an adapter in one loop. Only index 0, the
        // province list, starts visible, so every opening begins at provinces.
        for (int i = 0; i < lists.length; i++) {
            lists[i].setLayoutManager(new LinearLayoutManager(this));
            lists[i].setAdapter(adapters[i]);
            lists[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        }
        // Only the provinces come from AddressRepository. Cities and counties come from the picked
        // entries' own cityList and areasList.
        provinceAdapter.setData(AddressRepository.getInstance().getProvinces());
        dialog.show();
    }
}
