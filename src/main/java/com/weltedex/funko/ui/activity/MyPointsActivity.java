/*
 * Shows the member's points screen: a seven-day sign-in strip, the points balance and level
 * progress, and a list of point tasks. initView wires the views and starts the level-threshold
 * request, while initData starts the user-info and task requests. Each user-info or level response
 * calls reloadData, which repaints the strip, balance, level bar and sign button from the cached
 * fields and the thresholds kept in CommonUtils. Signing in and claiming a finished task each go
 * through a request whose success reloads the user info and the task list, so the screen reflects
 * the new state.
 */
package com.weltedex.funko.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeButton;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.GetMemberLevelApi;
import com.weltedex.funko.http.api.MemberSignApi;
import com.weltedex.funko.http.api.MyPointGetTaskApi;
import com.weltedex.funko.http.api.MyPointTasksApi;
import com.weltedex.funko.http.api.SinglePageApi;
import com.weltedex.funko.http.api.UserInfoApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.UserInfoModel;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.ui.adapter.MyPointActivityAdapter;
import com.weltedex.funko.ui.popup.PointsExplainPopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.SpannableStringBuilderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分
 */
public class MyPointsActivity extends AppActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Seven day cards in day order, so index i is day i+1; reloadData relies on this order when it
     * compares card indices with the sign-day count.
     */
    private List<ConstraintLayout> dayLayouts = new ArrayList<>();

    private RecyclerView recyclerView;

    /**
     * Sign state, per-day rewards and the level count are cached from the last user-info response;
     * they stay null or zero until that response arrives, which reloadData checks through signList
     * and memberSignDetail.
     */
    private UserInfoApi.SignDetail memberSignDetail;
    private List<UserInfoApi.SignDayModel> signList;
    /**
     * Count used to pick the level tier and fill the progress bar, separate from the balance shown
     * from UserInfoModel.getPoints().
     */
    private int recordsCount;

    private int level1;
    private int level2;
    private int level3;
    private int level4;

    private MyPointActivityAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_points;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);

        dayLayouts.add(findViewById(R.id.cl_day1));
        dayLayouts.add(findViewById(R.id.cl_day2));
        dayLayouts.add(findViewById(R.id.cl_day3));
        dayLayouts.add(findViewById(R.id.cl_day4));
        dayLayouts.add(findViewById(R.id.cl_day5));
        dayLayouts.add(findViewById(R.id.cl_day6));
        dayLayouts.add(findViewById(R.id.cl_day7));

        // Labels each card 第1天 to 第7天 from its list position.
        for (int i = 0; i < dayLayouts.size(); i++) {
            ((TextView)dayLayouts.get(i).findViewById(R.id.tv_title)).setText("第" + (i + 1) + "天");
        }

        // Both views route to onClick.
        setOnClickListener(R.id.b_sign, R.id.ll_points_rule);

        adapter = new MyPointActivityAdapter();
        recyclerView.setAdapter(adapter);

        // Only taps on the b_get view inside a task row are delivered to onItemClick.
        adapter.addOnItemChildClickListener(R.id.b_get, this);

        // Thresholds are fetched here; their callback also calls reloadData, so whichever of this
        // and the user-info response lands last paints the final state.
        requestMemberLevel();
    }

    @Override
    protected void initData() {
        getUserInfo();
        requestTasks();
    }

    private void getUserInfo(){
        // Skipped when not logged in, so the cached sign fields stay empty and reloadData exits at
        // its first check.
        if(CommonUtils.isLogin()) {
            EasyHttp.get(this).api(new UserInfoApi()).request(new HttpCallbackProxy<HttpData<UserInfoApi.Bean>>(null) {
                @Override
                public void onHttpSuccess(HttpData<UserInfoApi.Bean> result) {
                    CommonUtils.setUserId(result.getData().getLogin_member_id());
                    // WeChat counts as bound only when its detail map is present and non-empty; a
                    // missing phone detail stores an empty phone rather than keeping an earlier
                    // one.
                    result.getData().getLoginMemberDetail().setBindWechat(result.getData().getSocialWechatDetail() != null && result.getData().getSocialWechatDetail().keySet().size() > 0);
                    result.getData().getLoginMemberDetail().setSocialAlipayDetail(result.getData().getSocialAlipayDetail());
                    if (result.getData().getSocialPhoneDetail() != null) {
                        result.getData().getLoginMemberDetail().setPhone(result.getData().getSocialPhoneDetail().getPhone());
                    }else {
                        result.getData().getLoginMemberDetail().setPhone("");
                    }
                    // Stored before reloadData runs, because reloadData reads the balance back
                    // through CommonUtils.getUserInfo().
                    CommonUtils.setUserInfo(result.getData().getLoginMemberDetail());

                    memberSignDetail = result.getData().getMemberSignDetail();
                    signList = result.getData().getSignList();
                    recordsCount = result.getData().getMemberPointsRecordsCount();

                    reloadData();
                }
            });
        }
    }

    private void requestTasks() {
        EasyHttp.get(this).api(new MyPointTasksApi()).request(new HttpCallbackProxy<HttpData<MyPointTasksApi.Bean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<MyPointTasksApi.Bean> result) {
                // Replaces the whole list and redraws it, so task states refresh after a sign-in
                // or claim.
                adapter.setItems(result.getData().getActivityTaskList());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Repaints everything derived from the cached fields; it is called from both the user-info and
     * level callbacks, so it must cope with either arriving first. Until user info has arrived
     * signList is null and nothing changes.
     */
    private void reloadData() {
        if(signList == null){
            return;
        }
        // Each card's reward text comes from signList at the same index, so the list must hold at
        // least seven entries; a null entry or gift leaves that card's text as it was.
        TextView tvDesc = findViewById(R.id.cl_day1).findViewById(R.id.tv_desc);
        if(signList.get(0) != null && signList.get(0).getGift() != null){
            tvDesc.setText("+" + String.valueOf(signList.get(0).getGift().getCounts()) + "积分");
        }
        tvDesc = findViewById(R.id.cl_day2).findViewById(R.id.tv_desc);
        if(signList.get(1) != null && signList.get(1).getGift() != null){
            tvDesc.setText("+" + String.valueOf(signList.get(1).getGift().getCounts()) + "积分");
        }
        tvDesc = findViewById(R.id.cl_day3).findViewById(R.id.tv_desc);
        if(signList.get(2) != null && signList.get(2).getGift() != null){
            tvDesc.setText("+" + String.valueOf(signList.get(2).getGift().getCounts()) + "积分");
        }
        tvDesc = findViewById(R.id.cl_day4).findViewById(R.id.tv_desc);
        if(signList.get(3) != null && signList.get(3).getGift() != null){
            tvDesc.setText("+" + String.valueOf(signList.get(3).getGift().getCounts()) + "积分");
        }
        tvDesc = findViewById(R.id.cl_day5).findViewById(R.id.tv_desc);
        if(signList.get(4) != null && signList.get(4).getGift() != null){
            tvDesc.setText("+" + String.valueOf(signList.get(4).getGift().getCounts()) + "积分");
        }
        tvDesc = findViewById(R.id.cl_day6).findViewById(R.id.tv_desc);
        if(signList.get(5) != null && signList.get(5).getGift() != null){
            tvDesc.setText("+" + String.valueOf(signList.get(5).getGift().getCounts()) + "积分");
        }
        tvDesc = findViewById(R.id.cl_day7).findViewById(R.id.tv_desc);
        if(signList.get(6) != null && signList.get(6).getGift() != null){
            tvDesc.setText("+" + String.valueOf(signList.get(6).getGift().getCounts()) + "积分");
        }

        // Cards before sign_days are drawn as signed. If today is not yet signed, the card at
        // index sign_days is outlined in the theme color as the next to sign; for example
        // sign_days 3 marks days 1 to 3 signed, outlines day 4 and leaves days 5 to 7 plain. With
        // sign_days 7 or more every card is signed and none is outlined.
        if(memberSignDetail != null) {
            if (memberSignDetail.isToday_sign_status()) {
                for (int i = 0; i < 7; i++) {
                    ShapeLinearLayout bg = dayLayouts.get(i).findViewById(R.id.ll_content);
                    ShapeDrawableBuilder builder = bg.getShapeDrawableBuilder();
                    if (i < memberSignDetail.getSign_days()) {
                        builder.setStrokeColor(getColor(R.color.common_text_color));
                        builder.setSolidColor(getColor(R.color.white));
                    } else {
                        builder.setStrokeColor(getColor(R.color.transparent));
                        builder.setSolidColor(Color.parseColor("#F3F5F9"));
                    }
                    builder.intoBackground();
                }
            } else {
                for (int i = 0; i < 7; i++) {
                    ShapeLinearLayout bg = dayLayouts.get(i).findViewById(R.id.ll_content);
                    ShapeDrawableBuilder builder = bg.getShapeDrawableBuilder();
                    if (i < memberSignDetail.getSign_days()) {
                        builder.setStrokeColor(getColor(R.color.common_text_color));
                        builder.setSolidColor(getColor(R.color.white));
                    } else if (i == memberSignDetail.getSign_days()) {
                        builder.setStrokeColor(getColor(R.color.common_theme_color));
                        builder.setSolidColor(Color.parseColor("#F3F5F9"));
                    } else {
                        builder.setStrokeColor(getColor(R.color.transparent));
                        builder.setSolidColor(Color.parseColor("#F3F5F9"));
                    }
                    builder.intoBackground();
                }
            }
        }

        UserInfoModel userModel = CommonUtils.getUserInfo();
        setText(R.id.tv_count, String.valueOf(userModel.getPoints()));
        // Made visible again here because the top tier below hides it.
        setGone(R.id.tv_points_count, false);

        ImageView ivLevel = findViewById(R.id.iv_level);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        // Tiers compare recordsCount with the cumulative thresholds. Below level1 it shows
        // recordsCount in white over level1, the points still needed and a truncated percentage;
        // with level1 200 and recordsCount 50 this gives 50/200, 还需150积分可升级 and progress 25.
        if (recordsCount < CommonUtils.getLevel1()) {
            setText(R.id.tv_points_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                add(new HashMap<String, Object>() {
                    {
                        put("text", String.valueOf(recordsCount));
                        put("textColor", Color.parseColor("#FFFFFF"));
                    }
                });
                add(new HashMap<String, Object>() {
                    {
                        put("text", "/" + CommonUtils.getLevel1());
                    }
                });
            }}));
            setText(R.id.tv_leave_count, "还需" + (CommonUtils.getLevel1() - recordsCount) + "积分可升级");
            ivLevel.setImageResource(R.mipmap.mine_level_01);
            progressBar.setProgress((int) (((double)recordsCount / CommonUtils.getLevel1()) * 100), true);

        } else if (recordsCount >= CommonUtils.getLevel1() && recordsCount < CommonUtils.getLevel2()) {
            // Progress in this tier is measured against level2 from zero, not from level1; with
            // level1 200, level2 500 and recordsCount 300 the bar reads 60 and the text 300/500.
            setText(R.id.tv_points_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                add(new HashMap<String, Object>() {
                    {
                        put("text", String.valueOf(recordsCount));
                        put("textColor", Color.parseColor("#FFFFFF"));
                    }
                });
                add(new HashMap<String, Object>() {
                    {
                        put("text", "/" + CommonUtils.getLevel2());
                    }
                });
            }}));
            setText(R.id.tv_leave_count, "还需" + (CommonUtils.getLevel2() - recordsCount) + "积分可升级");
            ivLevel.setImageResource(R.mipmap.mine_level_02);
            progressBar.setProgress((int) (((double)recordsCount / CommonUtils.getLevel2()) * 100), true);
        } else if (recordsCount >= CommonUtils.getLevel2() && recordsCount < CommonUtils.getLevel3()) {
            // Third tier works the same way against level3.
            setText(R.id.tv_points_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                add(new HashMap<String, Object>() {
                    {
                        put("text", String.valueOf(recordsCount));
                        put("textColor", Color.parseColor("#FFFFFF"));
                    }
                });
                add(new HashMap<String, Object>() {
                    {
                        put("text", "/" + CommonUtils.getLevel3());
                    }
                });
            }}));
            setText(R.id.tv_leave_count, "还需" + (CommonUtils.getLevel3() - recordsCount) + "积分可升级");
            ivLevel.setImageResource(R.mipmap.mine_level_03);
            progressBar.setProgress((int) (((double)recordsCount / CommonUtils.getLevel3()) * 100), true);
        } else {
            // At or above level3 the count-over-threshold text is hidden and the bar is set full.
            setGone(R.id.tv_points_count, true);

            setText(R.id.tv_leave_count, "您真棒！已达到最高等级");
            ivLevel.setImageResource(R.mipmap.mine_level_04);
            progressBar.setProgress(100, true);
        }

        // Without sign detail the streak text and the sign button keep their layout defaults.
        if (memberSignDetail == null) {
            return;
        }
        setText(R.id.tv_continue_sign,"连续签到 " + memberSignDetail.getSign_days() + " 天");
        ShapeButton button = findViewById(R.id.b_sign);
        ShapeDrawableBuilder builder = button.getShapeDrawableBuilder();
        // Once signed today the button is disabled with a flat grey fill and dark text; otherwise
        // it is enabled with a gradient stroke and white text.
        if(memberSignDetail.isToday_sign_status()){
            setText(R.id.b_sign, "今日已签到");
            setEnabled(R.id.b_sign, false);
            builder.setSolidGradientColors(Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6"));
            builder.intoBackground();
            button.setTextColor(getColor(R.color.common_text_color));
        } else {
            setText(R.id.b_sign, "立即签到");
            setEnabled(R.id.b_sign, true);
            builder.setStrokeGradientColors(Color.parseColor("#5FDBFE"), Color.parseColor("#1274FF"));
            builder.intoBackground();
            button.setTextColor(getColor(R.color.white));
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // A successful sign-in reloads user info and tasks, which repaints the strip, balance and
        // button through reloadData.
        if(view.getId() == R.id.b_sign){
            EasyHttp.get(this).api(new MemberSignApi()).request(new HttpCallbackProxy<HttpData>(this) {
                @Override
                public void onHttpSuccess(HttpData result) {
                    getUserInfo();
                    requestTasks();
                }
            });
        }else if(view.getId() == R.id.ll_points_rule){
            // Fetches the rules page by the name point_rule_explain and shows its title and
            // content in a popup.
            EasyHttp.get(this).api(new SinglePageApi().setName("point_rule_explain")).request(new HttpCallbackProxy<HttpData<SinglePageApi.Bean>>(this) {
                @Override
                public void onHttpSuccess(HttpData<SinglePageApi.Bean> result) {
                    PointsExplainPopup.show(MyPointsActivity.this, result.getData().getSingleDetail().getScname(), result.getData().getSingleDetail().getContent());
                }
            });
        }
    }

    @SingleClick
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Completed tasks are claimed by the id of the member's task detail, then the list and
        // balance are reloaded; an ongoing task titled 点亮卡片 sends the user back to the home screen
        // instead, and any other state does nothing.
        MyPointTasksApi.MyPointTaskModel model = (MyPointTasksApi.MyPointTaskModel) adapter.getItem(position);
        if("completed".equals(model.getMemberActivityTaskDetail().getProcess())) {
            EasyHttp.get(this).api(new MyPointGetTaskApi().setId(String.valueOf(model.getMemberActivityTaskDetail().getId()))).request(new HttpCallbackProxy<HttpData>(this) {
                @Override
                public void onHttpSuccess(HttpData result) {
                    requestTasks();
                    getUserInfo();
                }
            });
        } else if("ongoing".equals(model.getMemberActivityTaskDetail().getProcess()) && "点亮卡片".equals(model.getTitle())) {
            // Asks ActivityManager to finish activities, passing HomeActivity.class, then switches
            // to tab 0 only when the bottom activity is a HomeActivity.
            ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
            Activity activity = ActivityManager.getInstance().getBottomActivity();
            if(activity instanceof HomeActivity){
                ((HomeActivity) activity).changeTab(0);
            }
        }
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // The title bar's right action opens the points detail screen.
        startActivity(PointDetailActivity.class);
    }

    private void requestMemberLevel() {
        // Thresholds are stored in CommonUtils rather than in this activity, and reloadData reads
        // them back from there.
        EasyHttp.get(this).api(new GetMemberLevelApi()).request(new HttpCallbackProxy<HttpData<GetMemberLevelApi.Bean>>(null) {

            @Override
            public void onHttpSuccess(HttpData<GetMemberLevelApi.Bean> result) {
                CommonUtils.setLevel1(result.getData().getLevel1());
                CommonUtils.setLevel2(result.getData().getLevel2());
                CommonUtils.setLevel3(result.getData().getLevel3());
                CommonUtils.setLevel4(result.getData().getLevel4());

                reloadData();
            }
        });
    }

    /**
     * 状态栏是否使用深色字体
     */
    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }
}
