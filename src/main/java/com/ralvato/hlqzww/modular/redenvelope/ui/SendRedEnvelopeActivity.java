/*
 * Collects the settings of an interest packet and sends it, then opens the sender's reward box.
 * The amount is typed in. The packet count is picked from options the server sends along with the
 * minimum amount. The sex comes from a fixed list with the first entry preselected, and any number
 * of constellations can be toggled. Each choice lives in the isclick flag of the beans given to
 * the adapters, and send joins the chosen labels into comma-separated strings. A successful send
 * clears the amount and requests the box, whose reward is shown in a dialog.
 */
package com.ralvato.hlqzww.modular.redenvelope.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.common.listener.ItemClickListener;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.redenvelope.adapter.ConstellationSelectAdapter;
import com.ralvato.hlqzww.modular.redenvelope.adapter.NumSelectAdapter;
import com.ralvato.hlqzww.modular.redenvelope.adapter.SexSelectAdapter;
import com.ralvato.hlqzww.modular.redenvelope.api.RedEnvelopeApi;
import com.ralvato.hlqzww.modular.redenvelope.bean.InterestRedPacketCountBase;
import com.ralvato.hlqzww.modular.redenvelope.bean.OpenBoxEntity;
import com.ralvato.hlqzww.modular.redenvelope.bean.SelectNumAndSexBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends an interest packet: amount, number of packets, the grabbers' sex and constellations. A sent
 * packet opens the sender's reward box.
 */
public class SendRedEnvelopeActivity extends BaseActivity {

    private EditText moneyEdit;
    private NumSelectAdapter numAdapter;
    private SexSelectAdapter sexAdapter;
    private ConstellationSelectAdapter constellationAdapter;
    /**
     * Starts empty, so a send before the count options arrive finds no count and stops.
     */
    private List<SelectNumAndSexBean> nums = new ArrayList<>();
    private List<SelectNumAndSexBean> sexes;
    private List<SelectNumAndSexBean> constellations;
    /**
     * Smallest allowed amount, from the same response as the counts. It stays null until that
     * response arrives.
     */
    private String minMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red_envelope);
        moneyEdit = (EditText) findViewById(R.id.et_money);
        numAdapter = new NumSelectAdapter();
        sexAdapter = new SexSelectAdapter();
        constellationAdapter = new ConstellationSelectAdapter();
        // Count and sex are picked one at a time through selectItem, while constellations use
        // toggleItem and can be several.
        setupList(R.id.rv_num, numAdapter, new ItemClickListener<SelectNumAndSexBean>() {
            @Override
            public void onItemClick(SelectNumAndSexBean bean, View view, int position) {
                numAdapter.selectItem(position);
            }
        });
        setupList(R.id.rv_sex, sexAdapter, new ItemClickListener<SelectNumAndSexBean>() {
            @Override
            public void onItemClick(SelectNumAndSexBean bean, View view, int position) {
                sexAdapter.selectItem(position);
            }
        });
        setupList(R.id.rv_constellation, constellationAdapter, new ItemClickListener<SelectNumAndSexBean>() {
            @Override
            public void onItemClick(SelectNumAndSexBean bean, View view, int position) {
                constellationAdapter.toggleItem(position);
            }
        });
        sexes = toBeans(getResources().getStringArray(R.array.red_envelope_sex));
        sexAdapter.setData(sexes);
        sexAdapter.selectItem(0);
        constellations = toBeans(getResources().getStringArray(R.array.red_envelope_constellation));
        constellationAdapter.setData(constellations);
        findViewById(R.id.btn_send).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View view) {
                send();
            }
        });
        RedEnvelopeApi.getInterestRedPacketCount(this, new ApiCallback<InterestRedPacketCountBase>() {
            @Override
            public void onSuccess(Context context, InterestRedPacketCountBase base) {
                // A response without counts leaves the count list empty, so sending stays blocked.
                // Otherwise the first count is preselected.
                if (base != null && base.count != null) {
                    minMoney = base.red_packet_down;
                    nums = base.count;
                    numAdapter.setData(nums);
                    numAdapter.selectItem(0);
                }
            }
        });
    }

    /**
     * Every picker is a four-column grid whose clicks go to the given listener.
     */
    private void setupList(int id, BaseRecyclerAdapter<SelectNumAndSexBean> adapter, ItemClickListener<SelectNumAndSexBean> listener) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Wraps each label in a bean, with the label stored in count and nothing selected.
     */
    private static List<SelectNumAndSexBean> toBeans(String[] labels) {
        List<SelectNumAndSexBean> beans = new ArrayList<>();
        for (String label : labels) {
            SelectNumAndSexBean bean = new SelectNumAndSexBean();
            bean.count = label;
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Joins the count values of the selected beans with commas, with no trailing comma. Example:
     * of "a", "b", "c" with the first and last selected, the result is "a,c"; with none selected
     * it is an empty string.
     */
    private static String selected(List<SelectNumAndSexBean> beans) {
        StringBuilder builder = new StringBuilder();
        for (SelectNumAndSexBean bean : beans) {
            if (bean.isclick) {
                builder.append(builder.length() > 0 ? "," : "").append(bean.count);
            }
        }
        return builder.toString();
    }

    private void send() {
        String money = moneyEdit.getText().toString().trim();
        String num = selected(nums);
        // An empty amount or no chosen count ends the send without any message.
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(num)) {
            return;
        }
        // The minimum check applies only when both strings parse as integers. If either fails to
        // parse, including a null minMoney before the counts arrive, the packet is sent without
        // the check.
        try {
            if (Integer.parseInt(money) < Integer.parseInt(minMoney)) {
                // An amount below the minimum shows the minimum in a dialog, and nothing is sent.
                DollDialogs.createRedEnvelopeLowMoneyDialog(this, minMoney, "").show();
                return;
            }
        } catch (NumberFormatException e) {
        }
        // Sex and constellations go out as empty strings when nothing is chosen.
        RedEnvelopeApi.sendRedPacket(this, money, num, selected(sexes), selected(constellations),
                new ApiCallback<OpenBoxEntity>() {
                    @Override
                    public void onSuccess(Context context, OpenBoxEntity entity) {
                        // The amount is cleared before the box opens, so sending again needs a new
                        // amount.
                        moneyEdit.setText("");
                        openBox();
                    }

                    @Override
                    public void onFailure(Context context, String code, String msg) {
                        // Code "207" gets the lack-coin dialog with the server's message; every
                        // other failure shows the message as a toast.
                        if (TextUtils.equals(code, "207")) { // 娃娃币不足, as the app handles it elsewhere
                            DollDialogs.createLackCoinDialog(SendRedEnvelopeActivity.this, msg).show();
                        } else {
                            ToastUtils.showSimpleToast(msg);
                        }
                    }
                });
    }

    private void openBox() {
        RedEnvelopeApi.openRedPacketBox(this, new ApiCallback<OpenBoxEntity>() {
            @Override
            public void onSuccess(Context context, OpenBoxEntity box) {
                // The isFinishing check skips the dialog if the activity is closing when the box
                // arrives. A type of "1" passes 1, and any other type passes 2.
                if (box != null && !isFinishing()) {
                    DollDialogs.showWinRewardDialog(SendRedEnvelopeActivity.this, box.msg,
                            TextUtils.equals("1", box.type) ? 1 : 2, box.goods_id);
                }
            }
        });
    }
}
