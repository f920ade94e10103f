/*
 * Holds one process-wide list of provinces, parsed from the bundled asset address.xml by
 * AddressXmlHandler. The list starts empty. It is replaced as a whole only when loadAddresses
 * finishes parsing. Callers should call loadAddresses once and read getProvinces afterwards.
 */
package com.ralvato.hlqzww.modular.grabdoll.dialog;

import android.content.Context;

import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.theadpool.BackgroundTask;
import com.ralvato.hlqzww.modular.grabdoll.bean.ProvinceEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AddressRepository {

    private static AddressRepository instance = new AddressRepository();

    /**
     * Empty until a load succeeds. The field is reassigned rather than filled, so a list reference
     * taken earlier keeps its old contents.
     */
    private List<ProvinceEntity> provinces = new ArrayList<>();

    private AddressRepository() {
    }

    public static AddressRepository getInstance() {
        return instance;
    }

    public List<ProvinceEntity> getProvinces() {
        return provinces;
    }

    /**
     * The parsing runs in BackgroundTask.doInBackground, started by execute(), so this method
     * returns before the list is ready.
     */
    public void loadAddresses(final Context context) {
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... params) {
                try {
                    InputStream input = context.getAssets().open("address.xml");
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    AddressXmlHandler xmlHandler = new AddressXmlHandler();
                    // 解析数据
                    parser.parse(input, xmlHandler);
                    input.close();
                    // Only reached after a parse with no exception. On any failure the exception
                    // message is logged and the previous list stays in place.
                    provinces = xmlHandler.getProvinces();
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                }
                return null;
            }
        }.execute();
    }

}
