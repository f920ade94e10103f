/*
 * Shows a user's profile (nickname, age with star sign, address, favourite doll, motto and photo
 * album) inside PersonalDetailsActivity, and lets the owner of the page edit some of it. Profile
 * data comes either from the host activity, read 300 ms after each resume, or from CommunityApi
 * through requestUserInfo; both paths go through showUserInfo. Clicks on the profile rows reach
 * onClick, which acts only when isSelf is true. The birthday picker and the three-level address
 * picker both end in updateUserInfo, which sends the change to the server and updates the row on
 * success. setupOwnerViews sets isSelf and userId during the first onCreateView, and the address
 * picker's listeners share the province, city and county fields.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.TimeSelector.TimeSelector;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.listener.ItemClickListener;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.recyclerview.FullLinearLayoutManager;
import com.ralvato.hlqzww.common.widget.recyclerview.GridSpacingItemDecoration;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.grabdoll.adapter.CityAdapter;
import com.ralvato.hlqzww.modular.grabdoll.adapter.AddressAdapter;
import com.ralvato.hlqzww.modular.grabdoll.adapter.ProvinceAdapter;
import com.ralvato.hlqzww.modular.grabdoll.bean.CityEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.ProvinceEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.StringValueEntity;
import com.ralvato.hlqzww.modular.grabdoll.dialog.AddressRepository;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.user.adapter.AlbumAdapter;
import com.ralvato.hlqzww.modular.user.bean.SQUserInfo;
import com.ralvato.hlqzww.modular.user.bean.SQUserInfoBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Both getActivity() and getContext() are cast to PersonalDetailsActivity, so this fragment only
 * works when hosted by that activity.
 */
public class PersonalHomePageFragment extends BaseFragment implements View.OnClickListener {

    private TextView likeDollTitle;
    private TextView deleteTitle;
    private RecyclerView recyclerView;
    private LinearLayout likeDollLayout;
    private LinearLayout nicknameLayout;
    private LinearLayout ageLayout;
    private LinearLayout addressLayout;
    private LinearLayout mottoLayout;
    private TextView ageText;
    private TextView addressText;
    private TextView nicknameText;
    private TextView likeDollText;
    private TextView mottoText;
    private TextView albumTitle;
    private View dividerLine;
    private ImageView nicknameIcon;
    private ImageView ageIcon;
    private ImageView addressIcon;
    private ImageView likeDollIcon;
    private ImageView mottoIcon;
    private AlbumAdapter albumAdapter;
    private SQUserInfo userInfo;
    /**
     * Reused list behind the album grid; showUserInfo clears and refills it. For the owner it may
     * end with the entry "empty", which the adapter receives along with the real photo entries.
     */
    private List<String> photoList = new ArrayList<>();

    /**
     * Kept as a field so the update success handler can close the address dialog after the address
     * has been saved.
     */
    private Dialog addressDialog;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private AddressAdapter areaAdapter;
    /**
     * Names picked so far in the address dialog; an empty string means the level was reset after a
     * higher level changed.
     */
    private String provinceName;
    private String cityName;
    private String countyName;
    /**
     * Values computed from the picked birthday; the success callback reads them to render the age
     * row.
     */
    private String age;
    private String constellation;
    private String pickedAddress;
    /**
     * List position of the last picked province; the city click handler uses it to find that
     * province's areas in AddressRepository.
     */
    private int provinceIndex;
    /**
     * Boxed so it can be null when the host gives no answer; null skips header setup, makes
     * requestUserInfo do nothing and makes onClick ignore all clicks.
     */
    private Boolean isSelf;
    private String userId;
    /**
     * Cached root: the layout is inflated and initViews runs only on the first onCreateView, and
     * later calls return the same view.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personal_home_page, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // nicknameText is null until the first onCreateView, so no refresh is scheduled before the
        // views exist.
        if(nicknameText != null) {
            // Runs 300 ms later, so getActivity() is checked again because the fragment may have
            // detached in the meantime. Any exception inside, such as a failed cast, is swallowed
            // and the views keep their current content.
            nicknameText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            userInfo = ((PersonalDetailsActivity) getActivity()).getUserInfo();
                            if (userInfo != null) {
                                showUserInfo(userInfo);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }, 300);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run after rootView is inflated. setupOwnerViews is called only after the titles and
     * icons are bound, because it writes to them. The album grid has 4 columns with 1 dp spacing
     * converted to pixels.
     */
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        likeDollTitle = (TextView) rootView.findViewById(R.id.tv_like_doll_title);
        deleteTitle = (TextView) rootView.findViewById(R.id.tv_delet_title);
        ageText = (TextView) rootView.findViewById(R.id.tv_age);
        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        likeDollText = (TextView) rootView.findViewById(R.id.tv_like_doll);
        mottoText = (TextView) rootView.findViewById(R.id.tv_motto);
        albumTitle = (TextView) rootView.findViewById(R.id.tv_album_title);
        nicknameIcon = (ImageView) rootView.findViewById(R.id.iv_nickname);
        ageIcon = (ImageView) rootView.findViewById(R.id.iv_age);
        addressIcon = (ImageView) rootView.findViewById(R.id.iv_address);
        likeDollIcon = (ImageView) rootView.findViewById(R.id.iv_like_doll);
        mottoIcon = (ImageView) rootView.findViewById(R.id.iv_motto);
        dividerLine = rootView.findViewById(R.id.v_line);
        likeDollLayout = (LinearLayout) rootView.findViewById(R.id.ll_like_doll);
        nicknameLayout = (LinearLayout) rootView.findViewById(R.id.ll_nickname);
        ageLayout = (LinearLayout) rootView.findViewById(R.id.ll_age);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_address);
        mottoLayout = (LinearLayout) rootView.findViewById(R.id.ll_motto);
        // All five rows share one listener; onClick tells them apart by view id.
        likeDollLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        mottoLayout.setOnClickListener(this);

        setupOwnerViews();

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dp2px(getActivity(), 1.0F), false));
        albumAdapter = new AlbumAdapter();
        recyclerView.setAdapter(albumAdapter);
    }

    private void setupOwnerViews() {
        // Reads ownership and the profile id from the host. If isOwnPage() returns null, none of
        // the titles or icons below are changed.
        isSelf =  ((PersonalDetailsActivity) getContext()).isOwnPage();
        userId = ((PersonalDetailsActivity) getContext()).getUid();

        if (isSelf != null) {
            // For the owner, the edit icons and divider are shown and the titles use the
            // first-person text; for another user they are hidden and the titles use the "TA"
            // text. The delete title is hidden in both cases.
            if (isSelf) {
                likeDollTitle.setText("我喜欢的娃娃");
                albumTitle.setText("我的相册");
                ViewUtils.setVisible(nicknameIcon, true);
                ViewUtils.setVisible(ageIcon, true);
                ViewUtils.setVisible(addressIcon, true);
                ViewUtils.setVisible(likeDollIcon, true);
                ViewUtils.setVisible(mottoIcon, true);
                ViewUtils.setVisible(dividerLine, true);
                ViewUtils.setVisible(deleteTitle, false);
            } else {
                likeDollTitle.setText("TA喜欢的娃娃");
                albumTitle.setText("TA的相册");
                ViewUtils.setVisible(nicknameIcon, false);
                ViewUtils.setVisible(ageIcon, false);
                ViewUtils.setVisible(addressIcon, false);
                ViewUtils.setVisible(likeDollIcon, false);
                ViewUtils.setVisible(mottoIcon, false);
                ViewUtils.setVisible(dividerLine, false);
                ViewUtils.setVisible(deleteTitle, false);
            }
        }
    }

    /**
     * For the owner the id is cleared to "" before the request is sent. For another user the
     * request is skipped when no id is known. A failure changes nothing on screen.
     */
    public void requestUserInfo() {
        if (isSelf != null) {
            if (isSelf) {
                userId = "";
            } else {
                if (StringUtils.isEmpty(userId)) {
                    return;
                }
            }

            CommunityApi.getUserInfo(getContext(), userId, new ApiCallback<SQUserInfoBase>() {
                @Override
                public void onSuccess(Context context, SQUserInfoBase data) {
                    if (data != null && data.user_info != null) {
                        showUserInfo(data.user_info);
                    }
                }

                @Override
                public void onFailure(Context context, String status, String message) {

                }

                @Override
                public void onFinish(Context context) {

                }
            });
        }
    }

    /**
     * Each field overwrites its row only when non-empty, so earlier text stays otherwise. The
     * motto is the exception: an empty motto always shows 神秘 in the grey placeholder colour.
     * Filled rows use color_3A3C3E. Each colour lookup is wrapped in try because getContext() can
     * be null after detach.
     */
    private void showUserInfo(SQUserInfo userInfo) {
        if (!StringUtils.isEmpty(userInfo.user_name)) {
            nicknameText.setText(userInfo.user_name);
            try{
                nicknameText.setTextColor(getContext().getResources().getColor(R.color.color_3A3C3E));
            }catch (Exception e){
            }
        }
        if (!StringUtils.isEmpty(userInfo.age)) {
            // An age of "0" shows the 神秘 placeholder in grey; any other value shows, for example,
            // "25岁  " followed by the constellations text.
            if (TextUtils.equals(userInfo.age, "0")) {
                ageText.setText("神秘");
                try{
                    ageText.setTextColor(getContext().getResources().getColor(R.color.color_C6C8CB));
                }catch (Exception e){
                }
            } else {
                ageText.setText(userInfo.age + "岁  " + userInfo.constellations);
                try{
                    ageText.setTextColor(getContext().getResources().getColor(R.color.color_3A3C3E));
                }catch (Exception e){
                }
            }
        }
        if (!StringUtils.isEmpty(userInfo.address)) {
            addressText.setText(userInfo.address);
            try{
                addressText.setTextColor(getContext().getResources().getColor(R.color.color_3A3C3E));
            }catch (Exception e){
            }
        }
        if (!StringUtils.isEmpty(userInfo.doll_name)) {
            // The length is measured after trimming, but the cut is made on the untrimmed value: a
            // 20-character name shows its first 15 characters.
            if (userInfo.doll_name.trim().length() > 15){
                try{
                    String name =	userInfo.doll_name.substring(0,15);
                    likeDollText.setText(name);
                }catch (Exception e){
                }
            }else{
                likeDollText.setText(userInfo.doll_name);
            }
            try{
                likeDollText.setTextColor(getContext().getResources().getColor(R.color.color_3A3C3E));
            }catch (Exception e){
            }
        }
        if (!StringUtils.isEmpty(userInfo.motto)) {
            mottoText.setText(userInfo.motto);
            try{
                mottoText.setTextColor(getContext().getResources().getColor(R.color.color_3A3C3E));
            }catch (Exception e){
            }
            // A non-empty motto is also stored in shared preferences under "sp_motto".
            SpUtils.putString(getContext(), "sp_motto", userInfo.motto);
        } else {
            mottoText.setText("神秘");
            try{
                mottoText.setTextColor(getContext().getResources().getColor(R.color.color_C6C8CB));
            }catch (Exception e){
            }
        }
        if (!StringUtils.isEmpty(userInfo.album)) {
            ViewUtils.setVisible(albumTitle, true);
            photoList.clear();
            // The album is a comma-separated string: "a.jpg,b.jpg" gives two entries. For the
            // owner, "empty" is added when there are fewer than 8, so 3 photos give 4 grid items
            // and 8 or more give none extra.
            String[] imgList = userInfo.album.split(",");
            for (int i = 0; i < imgList.length; i++) {
                photoList.add(imgList[i]);
            }
            if (isSelf != null && isSelf) {
                if (photoList.size() < 8) {
                    photoList.add("empty");
                }
            }
            // The adapter receives the owner flag and the host activity in setup, and the same
            // list again through setData.
            albumAdapter.setup(photoList, isSelf, (PersonalDetailsActivity) getContext());
            albumAdapter.setData(photoList);
        } else {
            // With an empty album the owner sees only the "empty" item. For other users only the
            // title is hidden, and the grid keeps whatever it held before.
            if (isSelf != null && isSelf) {
                ViewUtils.setVisible(albumTitle, true);
                photoList.clear();
                photoList.add("empty");
                albumAdapter.setup(photoList, isSelf, (PersonalDetailsActivity) getContext());
                albumAdapter.setData(photoList);
            } else {
                ViewUtils.setVisible(albumTitle, false);
            }
        }
    }

    /**
     * Builds a new dialog on each call with province, city and county tabs. The city and county
     * tabs stay invisible until a choice is made on the level above. INVISIBLE rather than GONE
     * keeps the space of the tabs.
     */
    private void showAddressPicker() {
        addressDialog = DollDialogs.createSsqDialog(getContext());
        ImageView closeIcon = (ImageView) addressDialog.findViewById(R.id.iv_close);
        final RadioGroup typeGroup = (RadioGroup) addressDialog.findViewById(R.id.rg_address);
        final RadioButton provinceButton = (RadioButton) addressDialog.findViewById(R.id.rb_province);
        final RadioButton cityButton = (RadioButton) addressDialog.findViewById(R.id.rb_city);
        final RadioButton countyButton = (RadioButton) addressDialog.findViewById(R.id.rb_county);
        final RecyclerView provinceRecycler = (RecyclerView) addressDialog.findViewById(R.id.recycler_province);
        final RecyclerView cityRecycler = (RecyclerView) addressDialog.findViewById(R.id.recycler_city);
        final RecyclerView countyRecycler = (RecyclerView) addressDialog.findViewById(R.id.recycler_county);

        cityButton.setVisibility(View.INVISIBLE);
        countyButton.setVisibility(View.INVISIBLE);
        cityRecycler.setVisibility(View.GONE);
        countyRecycler.setVisibility(View.GONE);

        // The first tab is checked before the change listener is attached, so this initial check
        // does not trigger the listener; the province list starts visible and the other two are
        // hidden above.
        final RadioButton firstTab = (RadioButton) typeGroup.getChildAt(0);
        firstTab.setChecked(true);
        // Exactly one of the three lists is visible, matching the checked tab.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_province:
                        provinceRecycler.setVisibility(View.VISIBLE);
                        cityRecycler.setVisibility(View.GONE);
                        countyRecycler.setVisibility(View.GONE);
                        break;
                    case R.id.rb_city:
                        provinceRecycler.setVisibility(View.GONE);
                        cityRecycler.setVisibility(View.VISIBLE);
                        countyRecycler.setVisibility(View.GONE);
                        break;
                    case R.id.rb_county:
                        provinceRecycler.setVisibility(View.GONE);
                        cityRecycler.setVisibility(View.GONE);
                        countyRecycler.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        closeIcon.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                addressDialog.cancel();
            }
        });
        FullLinearLayoutManager provinceLayoutManager = new FullLinearLayoutManager(getContext());
        provinceAdapter = new ProvinceAdapter();
        provinceRecycler.setLayoutManager(provinceLayoutManager);
        provinceRecycler.setNestedScrollingEnabled(false);
        provinceRecycler.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener(new ItemClickListener<ProvinceEntity>() {
            @Override
            public void onItemClick(ProvinceEntity province, View itemView, int position) {
                provinceIndex = position;
                provinceButton.setText(province.provinceName);
                provinceName = province.provinceName;
                cityAdapter.setData(AddressRepository.getInstance().getProvinces().get(position).cityList);
                if (cityButton.getVisibility() != View.VISIBLE) {
                    provinceButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cityButton.setVisibility(View.VISIBLE);
                            final RadioButton secondTab = (RadioButton) typeGroup.getChildAt(1);
                            secondTab.setChecked(true);
                        }
                    }, 300);
                } else {
                    cityButton.setText("请选择");
                    cityName = "";
                    if (countyButton.getVisibility() == View.VISIBLE) {
                        countyButton.setVisibility(View.INVISIBLE);
                        countyButton.setText("请选择");
                        countyName = "";
                    }
                }

            }
        });

        FullLinearLayoutManager cityLayoutManager = new FullLinearLayoutManager(getContext());
        cityAdapter = new CityAdapter();
        cityRecycler.setLayoutManager(cityLayoutManager);
        cityRecycler.setNestedScrollingEnabled(false);
        cityRecycler.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new ItemClickListener<CityEntity>() {
            @Override
            public void onItemClick(CityEntity city, View itemView, int position) {
                cityButton.setText(city.cityName);
                cityName = city.cityName;
                // Areas are found through the stored provinceIndex plus this city position. As
                // with provinces, the first pick reveals and checks the county tab after 300 ms,
                // and a later pick only resets the county text and name.
                areaAdapter.setData(AddressRepository.getInstance().getProvinces().get(provinceIndex).cityList.get(position).areasList);
                if (countyButton.getVisibility() != View.VISIBLE) {
                    cityButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            countyButton.setVisibility(View.VISIBLE);
                            final RadioButton thirdTab = (RadioButton) typeGroup.getChildAt(2);
                            thirdTab.setChecked(true);
                        }
                    }, 300);
                } else {
                    countyButton.setText("请选择");
                    countyName = "";
                }
            }
        });

        FullLinearLayoutManager countyLayoutManager = new FullLinearLayoutManager(getContext());
        areaAdapter = new AddressAdapter();
        countyRecycler.setLayoutManager(countyLayoutManager);
        countyRecycler.setNestedScrollingEnabled(false);
        countyRecycler.setAdapter(areaAdapter);
        areaAdapter.setOnItemClickListener(new ItemClickListener<StringValueEntity>() {
            @Override
            public void onItemClick(StringValueEntity county, View itemView, int position) {
                countyButton.setText(county.value);
                countyName = county.value;
                // Joined with two spaces, for example "A  B  C". Time, year, month and day are
                // empty, so updateUserInfo sends no age or birthday.
                pickedAddress = provinceName + "  " + cityName + "  " + countyName;
                updateUserInfo("", "", "", "", pickedAddress);
            }
        });
        // Provinces are loaded only after all three adapters and listeners exist, because the
        // province click handler calls cityAdapter.
        provinceAdapter.setData(AddressRepository.getInstance().getProvinces());

        addressDialog.show();
    }

    /**
     * Dates are limited to the range from 1960-1-1 to 2018-12-31. The picked date goes to
     * updateUserInfo with an empty address, so only the age fields change.
     */
    private void showBirthdayPicker() {
        TimeSelector timeSelector = new TimeSelector(getContext(), new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time, String year, String month, String day) {
                updateUserInfo(time, year, month, day, "");
            }
        }, "1960-1-1 00:00", "2018-12-31 00:00");
        timeSelector.show();
    }

    /**
     * Shared by both editors. A non-empty time marks a birthday edit and a non-empty address marks
     * an address edit. age and constellation are reset to "" first, so an address edit sends them
     * empty.
     */
    private void updateUserInfo(String time, String year, String month, String day, String address) {
        age = "";
        constellation = "";
        if (!StringUtils.isEmpty(time)) {
            try {
                // Counted against the current year: in 2026 a year of 1990 gives "36". Any year
                // at or after the current one gives "0", which the success handler shows as 神秘.
                // A year that is not a number leaves age and constellation as "".
                int thisYear = Calendar.getInstance().get(Calendar.YEAR);
                age = thisYear - Integer.parseInt(year) <= 0 ? "0" : (thisYear - Integer.parseInt(year)) + "";
                // Month and day come from the picker as strings; a non-numeric value throws, is
                // swallowed, and leaves constellation as "".
                constellation = getZodiac(Integer.parseInt(month), Integer.parseInt(day));
            } catch (Exception e) {

            }
        }

        // Only age, constellation, address and time carry values in the shown positions; the other
        // slots are sent as empty strings.
        CommunityApi.updateUserInfo(getContext(), "", "", age, constellation, address, "", "", "", time, "", new ApiCallback<String>() {
            @Override
            public void onSuccess(Context context, String result) {
                // Renders the age row the same way showUserInfo does, using the age and
                // constellation fields computed before the request.
                if (!StringUtils.isEmpty(time)) {
                    if (TextUtils.equals(age, "0")) {
                        ageText.setText("神秘");
                        try{
                            ageText.setTextColor(getContext().getResources().getColor(R.color.color_C6C8CB));
                        }catch (Exception e){
                        }
                    } else {
                        ageText.setText(age + "岁  " + constellation);
                        try{
                            ageText.setTextColor(getContext().getResources().getColor(R.color.color_3A3C3E));
                        }catch (Exception e){
                        }
                    }
                }
                // Shows the joined pickedAddress, then closes the address dialog 300 ms later if
                // it is still showing.
                if (!StringUtils.isEmpty(address)) {
                    addressText.setText(pickedAddress);
                    try{
                        addressText.setTextColor(getContext().getResources().getColor(R.color.color_3A3C3E));
                    }catch (Exception e){
                    }
                    addressText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (addressDialog != null && addressDialog.isShowing()) {
                                addressDialog.cancel();
                            }
                        }
                    }, 300);
                }
            }

            @Override
            public void onFailure(Context context, String status, String message) {
                // Shows the server's message; the address dialog stays open, so the user can pick
                // again.
                ToastUtils.showSimpleToast(message);
            }

            @Override
            public void onFinish(Context context) {

            }
        });
    }


    /**
     * 根据日期获取所属星座
     */
    private String getZodiac(int month, int day) {
        // Thirteen entries, with the first sign repeated at the end, so that late-December dates
        // can index one past the month. For example, month 12 day 25 compares with dayArr[11] = 22
        // and picks signs[12].
        String signs[] = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
                "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
                "摩羯座"};
        // Each entry is the day in that month on which the next sign starts. Month 3 day 15: 15 <
        // dayArr[2] = 21, so signs[2] is used; day 21 or later uses signs[3].
        int dayArr[] = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        return signs[day < dayArr[month - 1] ? month - 1 : month];
    }

    @Override
    public void onClick(View v) {
        // Rows do nothing on another user's page. Each owner case except the address one also
        // calls ApiClient.noOp with two labels and a key.
        if (isSelf != null && isSelf) {
            switch (v.getId()) {
                case R.id.ll_like_doll:
                    startActivity(new Intent(v.getContext(), LikeDollActivity.class));
                    ApiClient.noOp(v.getContext(), "主页", "喜欢的娃娃", "zhuye_wawa");
                    break;
                case R.id.ll_nickname:
                    startActivity(new Intent(v.getContext(), NicknameChangeActivity.class));
                    ApiClient.noOp(v.getContext(), "主页", "昵称", "zhuye_nicheng");
                    break;
                case R.id.ll_age:
                    showBirthdayPicker();
                    ApiClient.noOp(v.getContext(), "主页", "年龄", "zhuye_nianling");
                    break;
                case R.id.ll_address:
                    showAddressPicker();
                    break;
                case R.id.ll_motto:
                    startActivity(new Intent(v.getContext(), MottoActivity.class));
                    ApiClient.noOp(v.getContext(), "主页", "座右铭", "zhuye_zuoyouming");
                    break;
                default:
                    break;
            }
        }
    }
}
