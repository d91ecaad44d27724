/*
 * Shows the member's profile screen: name, avatar, padded ID, points tier with progress, card,
 * order, refund, cart and idle-listing counts, plus taps that open other screens and send guests
 * to LoginActivity. On each resume getUserInfo draws cached values through reloadData and, when
 * logged in, starts seven EasyHttp requests whose replies arrive in any order. Several replies
 * store results in fields (recordsCount, memberCollectedCount, publishIdleCount) or in CommonUtils
 * and then call reloadData again. Other replies write badges directly. A login state listener
 * registered in initView and removed in onDestroy refetches on login and redraws the guest state
 * on logout.
 */
package com.weltedex.funko.ui.fragment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.TitleBarFragment;
import com.weltedex.funko.http.api.CountriesApi;
import com.weltedex.funko.http.api.FinishCollectApi;
import com.weltedex.funko.http.api.GetMemberLevelApi;
import com.weltedex.funko.http.api.LightenCardListApi;
import com.weltedex.funko.http.api.MyPublishedIdleApi;
import com.weltedex.funko.http.api.OrderDetailApi;
import com.weltedex.funko.http.api.RefundOrderListApi;
import com.weltedex.funko.http.api.ShopMineApi;
import com.weltedex.funko.http.api.ShoppingCartApi;
import com.weltedex.funko.http.api.UserInfoApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.PageInfoModel;
import com.weltedex.funko.http.model.ShoppingCartModel;
import com.weltedex.funko.http.model.UserInfoModel;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.ui.activity.AboutUsActivity;
import com.weltedex.funko.ui.activity.AddressListActivity;
import com.weltedex.funko.ui.activity.CollectGoodsActivity;
import com.weltedex.funko.ui.activity.CouponListActivity;
import com.weltedex.funko.ui.activity.HelperCenterActivity;
import com.weltedex.funko.ui.activity.HomeActivity;
import com.weltedex.funko.ui.activity.InviteFriendActivity;
import com.weltedex.funko.ui.activity.LoginActivity;
import com.weltedex.funko.ui.activity.MyCardListActivity;
import com.weltedex.funko.ui.activity.MyIdleMarketActivity;
import com.weltedex.funko.ui.activity.MyPointsActivity;
import com.weltedex.funko.ui.activity.NoticeCenterActivity;
import com.weltedex.funko.ui.activity.OrderListActivity;
import com.weltedex.funko.ui.activity.SecurityCodeActivity;
import com.weltedex.funko.ui.activity.SettingsActivity;
import com.weltedex.funko.ui.activity.ShoppingCartActivity;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.LoginStateListener;
import com.weltedex.funko.util.SpannableStringBuilderUtils;
import com.weltedex.funko.util.StringUtil;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type argument ties this fragment to HomeActivity as the host type used by TitleBarFragment.
 */
public class MineFragment extends TitleBarFragment<HomeActivity> {

    /**
     * Takes no arguments; everything shown is loaded later through initData and onResume.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {

        // ImmersionBar pads the title bar by the status bar height, so it is not drawn under the
        // status bar.
        ImmersionBar.setTitleBar(MineFragment.this, findViewById(R.id.title_bar));

        // Every id listed here has a matching branch in onClick. A new tappable row needs an entry
        // in both places, or its taps never reach the handler.
        setOnClickListener(R.id.ll_login
                , R.id.cl_message
                , R.id.ll_lighten_count
                , R.id.ll_collect_count
                , R.id.ll_coupon_count
                , R.id.ll_points_count
                , R.id.b_show_points
                , R.id.ll_all_orders
                , R.id.cl_unpay
                , R.id.cl_deliver
                , R.id.cl_receive
                , R.id.cl_evaluate
                , R.id.cl_after_sale
                , R.id.ll_idle_order
                , R.id.ll_cards
                , R.id.ll_sign_in
                , R.id.ll_shop_car
                , R.id.ll_collect
                , R.id.ll_coupon
                , R.id.ll_invite
                , R.id.ll_address
                , R.id.ll_about
                , R.id.ll_helper
                , R.id.iv_avatar);

        // Paired with the removal in onDestroy. The listener is an inner object that calls back
        // into this fragment, so it must not stay registered after the fragment is destroyed.
        CommonUtils.addLoginStateListener(loginStateListener);

        // The message entry, the idle-order row and its divider start hidden. Their click branches
        // stay wired, but a gone view cannot be tapped.
        setGone(R.id.cl_message, true);

        setGone(R.id.ll_idle_order, true);
        setGone(R.id.v_line, true);
    }

    @Override
    protected void initData() {
        // Paints the cached member state, or the guest state, at once, so the screen shows values
        // without waiting for any network reply.
        reloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        CommonUtils.removeLoginStateListener(loginStateListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so counts changed on other screens (orders, cart, points) are
        // refreshed when the user comes back.
        getUserInfo();

        // Runs whether or not the user is logged in. The result is only stored in CommonUtils and
        // does not change this screen.
        requestGetStates();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Every branch except ll_invite and ll_about first checks CommonUtils.isLogin and opens
        // LoginActivity for guests. The avatar and the login row share one target,
        // SettingsActivity.
        if (v.getId() == R.id.ll_login
                || v.getId() == R.id.iv_avatar) {
            if (CommonUtils.isLogin()) {
                startActivity(SettingsActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.cl_message) {
            if (CommonUtils.isLogin()) {
                startActivity(NoticeCenterActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_lighten_count) {
            if (CommonUtils.isLogin()) {
                // Same target and selectedIndex 0 as the ll_cards branch, so the lighten count and
                // the cards row open the same screen state.
                startActivityWithMap(MyCardListActivity.class, new HashMap<String, Integer>() {
                    {
                        put("selectedIndex", 0);
                    }
                });
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_collect_count) {
            if (CommonUtils.isLogin()) {
                startActivity(CollectGoodsActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_coupon_count) {
            if (CommonUtils.isLogin()) {
                startActivity(CouponListActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_points_count) {
            if (CommonUtils.isLogin()) {
                startActivity(MyPointsActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.b_show_points) {
            if (CommonUtils.isLogin()) {
                startActivity(MyPointsActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_all_orders) {
            if (CommonUtils.isLogin()) {
                startActivity(OrderListActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.cl_unpay) {
            // The order-status shortcuts pass index 1 to 5 (unpaid, to deliver, to receive, to
            // evaluate, after sale) to OrderListActivity. The all-orders row opens it with no map
            // at all.
            if (CommonUtils.isLogin()) {
                startActivityWithMap(OrderListActivity.class, new HashMap<String, Integer>() {
                    {
                        put("index", 1);
                    }
                });
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.cl_deliver) {
            if (CommonUtils.isLogin()) {
                startActivityWithMap(OrderListActivity.class, new HashMap<String, Integer>() {
                    {
                        put("index", 2);
                    }
                });
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.cl_receive) {
            if (CommonUtils.isLogin()) {
                startActivityWithMap(OrderListActivity.class, new HashMap<String, Integer>() {
                    {
                        put("index", 3);
                    }
                });
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.cl_evaluate) {
            if (CommonUtils.isLogin()) {
                startActivityWithMap(OrderListActivity.class, new HashMap<String, Integer>() {
                    {
                        put("index", 4);
                    }
                });
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.cl_after_sale) {
            if (CommonUtils.isLogin()) {
                startActivityWithMap(OrderListActivity.class, new HashMap<String, Integer>() {
                    {
                        put("index", 5);
                    }
                });
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_idle_order) {
            if (CommonUtils.isLogin()) {
                startActivity(MyIdleMarketActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_cards) {
            if (CommonUtils.isLogin()) {
                startActivityWithMap(MyCardListActivity.class, new HashMap<String, Integer>() {
                    {
                        put("selectedIndex", 0);
                    }
                });
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_sign_in) {
            // Sign-in opens the points screen, like the points count and the b_show_points button.
            if (CommonUtils.isLogin()) {
                startActivity(MyPointsActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_shop_car) {
            if (CommonUtils.isLogin()) {
                startActivity(ShoppingCartActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_collect) {
            if (CommonUtils.isLogin()) {
                startActivity(CollectGoodsActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_coupon) {
            if (CommonUtils.isLogin()) {
                startActivity(CouponListActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_invite) {
            // Opens without a login check, so guests can reach the invite screen.
            startActivity(InviteFriendActivity.class);
        } else if (v.getId() == R.id.ll_address) {
            if (CommonUtils.isLogin()) {
                startActivity(AddressListActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        } else if (v.getId() == R.id.ll_about) {
            // Opens without a login check, like the invite row.
            startActivity(AboutUsActivity.class);
        } else if (v.getId() == R.id.ll_helper) {
            if (CommonUtils.isLogin()) {
                startActivity(HelperCenterActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the negation of TitleBarFragment's value, so this fragment turns the status bar
        // handling the opposite way to the base default.
        return !super.isStatusBarEnabled();
    }


    @Override
    protected boolean isStatusBarDarkFont() {
        // Also negates the base value, flipping the base choice for dark status bar icons.
        return !super.isStatusBarDarkFont();
    }

    private List<File> files;

    /**
     * Logged in: reloadData draws cached data first, then the user-info and cart requests start,
     * followed by five helper requests. No reply waits for another, and every reply that changes
     * reloadData's inputs calls reloadData itself. Guest: only reloadData runs, which takes its
     * guest branch.
     */
    private void getUserInfo() {

        if (CommonUtils.isLogin()) {

            reloadData();

            // Passing the fragment to EasyHttp.get binds the request to the fragment's lifecycle.
            // The callback proxy gets null, so only the overridden success method acts on the
            // reply.
            EasyHttp.get(MineFragment.this)
                    .api(new UserInfoApi())
                    .request(new HttpCallbackProxy<HttpData<UserInfoApi.Bean>>(null) {

                        @Override
                        public void onHttpSuccess(HttpData<UserInfoApi.Bean> data) {

                            // The login member id is stored separately from the detail object
                            // saved below.
                            CommonUtils.setUserId(data.getData().getLogin_member_id());

                            // bindWechat is true only when the wechat detail map exists and has at
                            // least one key. A null map and an empty map both give false.
                            data.getData().getLoginMemberDetail().setBindWechat(data.getData().getSocialWechatDetail() != null && data.getData().getSocialWechatDetail().keySet().size() > 0);

                            data.getData().getLoginMemberDetail().setSocialAlipayDetail(data.getData().getSocialAlipayDetail());

                            // With no phone detail the phone is set to an empty string rather than
                            // left as the detail's own value, so readers of the saved user info
                            // get a non-null phone.
                            if (data.getData().getSocialPhoneDetail() != null) {
                                data.getData().getLoginMemberDetail().setPhone(data.getData().getSocialPhoneDetail().getPhone());
                            } else {
                                data.getData().getLoginMemberDetail().setPhone("");
                            }

                            // Saves the detail with the three fields added above. reloadData reads
                            // it back through CommonUtils.getUserInfo.
                            CommonUtils.setUserInfo(data.getData().getLoginMemberDetail());

                            // The points-records count, not the displayed points balance, selects
                            // the level tier in reloadData.
                            recordsCount = data.getData().getMemberPointsRecordsCount();

                            reloadData();
                        }
                    });

            // Like requestStaticsCount and requestGetStates, this request goes through
            // ShopRequestInterceptor. The other requests use the default EasyHttp setup.
            EasyHttp.get(MineFragment.this)
                    .api(new ShoppingCartApi(true))
                    .interceptor(new ShopRequestInterceptor())
                    .request(new HttpCallbackProxy<ShoppingCartModel>(null) {

                        @Override
                        public void onHttpSuccess(ShoppingCartModel model) {

                            // A zero count hides the badge. A count of 3 shows it with the text
                            // "3".
                            if (model.getCart_contents_count() == 0) {
                                setGone(R.id.tv_shopping_cart_count, true);
                            } else {
                                setGone(R.id.tv_shopping_cart_count, false);
                                setText(R.id.tv_shopping_cart_count, String.valueOf(model.getCart_contents_count()));
                            }

                        }
                    });

            // Each request below updates its own part of the screen when it answers; none depends
            // on another's reply.
            requestFinishedCategoryList();

            requestStaticsCount();

            requestRefundOrderList();

            requestIdleProductList();

            requestMemberLevel();

        } else {
            reloadData();
        }
    }

    /**
     * Draws purely from current fields and CommonUtils and starts no API request. This is why the
     * many callbacks can call it after each reply.
     */
    private void reloadData() {

        if (CommonUtils.isLogin()) {

            // userInfoModel is null until a user-info reply has been saved. In that case the
            // profile block is skipped, but the level and idle sections below still render.
            UserInfoModel userInfoModel = CommonUtils.getUserInfo();

            if (userInfoModel != null) {

                if (userInfoModel.getFirst_name() != null) {

                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userInfoModel.getFirst_name());
                    // AbsoluteSizeSpan expects pixels, so the sp_20 dimension is read with
                    // getDimensionPixelSize. The span covers the whole name, and
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the
                    // size.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_20));
                    spannableStringBuilder.setSpan(sizeSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    setText(R.id.tv_user_name, spannableStringBuilder);

                    setText(R.id.tv_points, String.valueOf(userInfoModel.getPoints()));
                } else {
                    setText(R.id.tv_user_name, "");
                }


                // The cast requires the avatar's parent to be a FrameLayout, or a
                // ClassCastException is thrown. Logged in, the avatar is sized dp_64; the guest
                // branch uses dp_70.
                ImageView silver = findViewById(R.id.iv_avatar);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) silver.getLayoutParams();
                layoutParams.width = (int) getResources().getDimension(R.dimen.dp_64);
                layoutParams.height = (int) getResources().getDimension(R.dimen.dp_64);
                silver.setLayoutParams(layoutParams);

                // An empty avatar URL uses the local default_user_avatar image; otherwise the URL
                // is loaded through GlideApp.
                if (StringUtil.isEmpty(userInfoModel.getAvatar_url())) {

                    silver.setImageResource(R.mipmap.default_user_avatar);

                } else {

                    GlideApp.loadImage(getContext(), userInfoModel.getAvatar_url(), silver);
                }


                // Left-pads the ID with zeros to six characters. For example, "42" needs 6 - 2 = 4
                // zeros and shows as ID：000042. IDs of six or more characters are shown unchanged.
                if (userInfoModel.getId().length() < 6) {
                    String head = "";
                    for (int i = 0; i < 6 - userInfoModel.getId().length(); i++) {
                        head = head + "0";
                    }
                    setText(R.id.tv_user_id, "ID：" + head + userInfoModel.getId());
                } else {
                    setText(R.id.tv_user_id, "ID：" + userInfoModel.getId());
                }

                // memberCollectedCount is null until FinishCollectApi answers, and then zero is
                // shown. The total appears twice: plainly in tv_light_count and as the middle
                // segment of a three-part label.
                if (memberCollectedCount != null) {

                    setText(R.id.tv_light_count, String.valueOf(memberCollectedCount.getTotal_card_count()));

                    setText(R.id.tv_cards_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                        add(new HashMap() {{
                            // Each map is one segment for
                            // SpannableStringBuilderUtils.setSpanTexts, with a text key and, for
                            // the number only, a textColor parsed from the hex string.
                            put("text", "已点亮 ");
                        }});
                        add(new HashMap() {{
                            put("text", String.valueOf(memberCollectedCount.getTotal_card_count()));
                            put("textColor", Color.parseColor("#FF5520"));
                        }});
                        add(new HashMap() {{
                            put("text", " 款");
                        }});
                    }}));
                } else {

                    setText(R.id.tv_light_count, "0");

                    setText(R.id.tv_cards_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                        add(new HashMap() {{
                            put("text", "已点亮 ");
                        }});
                        add(new HashMap() {{
                            put("text", "0");
                            put("textColor", Color.parseColor("#FF5520"));
                        }});
                        add(new HashMap() {{
                            put("text", " 款");
                        }});
                    }}));

                }
            }

            // The tier counter is shown here and hidden again only by the top-tier branch below.
            setGone(R.id.tv_points_count, false);

            ImageView level = findViewById(R.id.iv_level);
            ProgressBar progressBar = findViewById(R.id.progressBar);
            ImageView imageView = findViewById(R.id.iv_user_level);

            ImageView iv_points_bg = findViewById(R.id.iv_points_bg);

            // Tiers use the thresholds from requestMemberLevel: below level1 is tier 1, [level1,
            // level2) tier 2, [level2, level3) tier 3, and level3 or more is the top tier. For
            // example, with level1 = 100 and recordsCount = 5, the counter reads 5/100 and the
            // remaining text names 95.
            if (recordsCount < CommonUtils.getLevel1()) {

                //5/100
                setText(R.id.tv_points_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                    add(new HashMap() {
                        {
                            put("text", String.valueOf(recordsCount));
                            put("textColor", Color.parseColor("#FFFFFF"));
                        }
                    });
                    add(new HashMap() {
                        {
                            put("text", "/" + CommonUtils.getLevel1());
                        }
                    });
                }}));
                //还需100分升级
                setText(R.id.tv_leave_count, "还需" + (CommonUtils.getLevel1() - recordsCount) + "积分可升级");

                level.setImageResource(R.mipmap.mine_level_01);

                // The double cast avoids integer division: 5 / 100 in int arithmetic is 0, but
                // 0.05 * 100 gives 5. The two-argument setProgress animates the change.
                progressBar.setProgress((int) ((double) recordsCount / CommonUtils.getLevel1() * 100), true);

                imageView.setImageResource(R.mipmap.mine_vip_level1);

                iv_points_bg.setImageResource(R.mipmap.mine_jf1);

            } else if (recordsCount >= CommonUtils.getLevel1() && recordsCount < CommonUtils.getLevel2()) {

                //5/100
                setText(R.id.tv_points_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                    add(new HashMap() {
                        {
                            put("text", String.valueOf(recordsCount));
                            put("textColor", Color.parseColor("#FFFFFF"));
                        }
                    });
                    add(new HashMap() {
                        {
                            put("text", "/" + CommonUtils.getLevel2());
                        }
                    });
                }}));
                //还需100分升级
                setText(R.id.tv_leave_count, "还需" + (CommonUtils.getLevel2() - recordsCount) + "积分可升级");

                level.setImageResource(R.mipmap.mine_level_02);

                // Progress is measured from zero, not from the tier's start. For example, with
                // level1 = 100, level2 = 500 and recordsCount = 300, the bar shows 300 / 500 * 100
                // = 60.
                progressBar.setProgress((int) ((double) recordsCount / CommonUtils.getLevel2() * 100), true);

                imageView.setImageResource(R.mipmap.mine_vip_level2);

                iv_points_bg.setImageResource(R.mipmap.mine_jf2);

            } else if (recordsCount >= CommonUtils.getLevel2() && recordsCount < CommonUtils.getLevel3()) {

                //5/100
                setText(R.id.tv_points_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                    add(new HashMap() {
                        {
                            put("text", String.valueOf(recordsCount));
                            put("textColor", Color.parseColor("#FFFFFF"));
                        }
                    });
                    add(new HashMap() {
                        {
                            put("text", "/" + CommonUtils.getLevel3());
                        }
                    });
                }}));
                //还需100分升级
                setText(R.id.tv_leave_count, "还需" + (CommonUtils.getLevel3() - recordsCount) + "积分可升级");
                level.setImageResource(R.mipmap.mine_level_03);
                // Same scheme against level3. For example, with level3 = 2000 and recordsCount =
                // 1500, the bar shows 75 and the remaining count is 500.
                progressBar.setProgress((int) ((double) recordsCount / CommonUtils.getLevel3() * 100), true);
                imageView.setImageResource(R.mipmap.mine_vip_level3);

                iv_points_bg.setImageResource(R.mipmap.mine_jf3);

            } else {

                // At level3 or above there is no next threshold, so the counter is hidden, a fixed
                // message replaces the remaining count, and the bar is set full at 100.
                setGone(R.id.tv_points_count, true);

                setText(R.id.tv_leave_count, "您真棒！已达到最高等级");
                level.setImageResource(R.mipmap.mine_level_04);
                progressBar.setProgress(100, true);
                imageView.setImageResource(R.mipmap.mine_vip_level4);

                iv_points_bg.setImageResource(R.mipmap.mine_jf4);
            }

            //idle count info
            setText(R.id.tv_idle_order_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                // publishIdleCount stays 0 until the published-idle request answers. The label
                // uses the same three-segment form as the card count.
                add(new HashMap() {{
                    put("text", "已发布 ");
                }});
                add(new HashMap() {{
                    put("text", String.valueOf(publishIdleCount));
                    put("textColor", Color.parseColor("#FF5520"));
                }});
                add(new HashMap() {{
                    put("text", " 款");
                }});
            }}));

        } else {

            // The guest branch resets every section to zero or hidden, so no numbers from the
            // previous member remain visible after logout.
            setText(R.id.tv_points, "0");

            // Same whole-text size span as the member name, but with sp_15.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("立即登录/注册");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_15));
            spannableStringBuilder.setSpan(sizeSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(R.id.tv_user_name, spannableStringBuilder);

            setText(R.id.tv_user_id, "登录获取更多精彩内容");

            ImageView silver = findViewById(R.id.iv_avatar);

            // The guest avatar is a resource id loaded through GlideApp, not setImageResource as
            // in the empty-URL case above.
            GlideApp.loadImage(getContext(), R.mipmap.default_avatar, silver);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) silver.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.dp_70);
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_70);
            silver.setLayoutParams(layoutParams);

            setText(R.id.tv_light_count, "0");

            setText(R.id.tv_cards_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                add(new HashMap() {{
                    put("text", "已点亮 ");
                }});
                add(new HashMap() {{
                    put("text", "0");
                    put("textColor", Color.parseColor("#FF5520"));
                }});
                add(new HashMap() {{
                    put("text", " 款");
                }});
            }}));

            // Resetting here means that after a later login, reloadData draws tier 1 until the
            // user-info reply stores a new count.
            recordsCount = 0;

            setGone(R.id.tv_points_count, false);

            ImageView level = findViewById(R.id.iv_level);
            ProgressBar progressBar = findViewById(R.id.progressBar);
            ImageView imageView = findViewById(R.id.iv_user_level);

            // The guest counter shows 0 over level1, and the remaining text below names the whole
            // level1 value.
            setText(R.id.tv_points_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                add(new HashMap() {
                    {
                        put("text", String.valueOf(0));
                        put("textColor", Color.parseColor("#FFFFFF"));
                    }
                });
                add(new HashMap() {
                    {
                        put("text", "/" + CommonUtils.getLevel1());
                    }
                });
            }}));

            setText(R.id.tv_leave_count, "还需" + CommonUtils.getLevel1() + "积分可升级");

            level.setImageResource(R.mipmap.mine_level_01);

            progressBar.setProgress(0, true);

            imageView.setImageResource(R.mipmap.mine_vip_level1);

            //order info
            setVisible(R.id.tv_refund_count, false);
            // Favors and coupons are reset to "0", and the refund badge above is hidden.
            // requestStaticsCount and requestRefundOrderList set them again after login.
            setText(R.id.tv_favors, "0");
            setText(R.id.tv_coupon, "0");

            // The order-status badges start hidden. requestStaticsCount shows each one only when
            // its count is above zero.
            setVisible(R.id.tv_pending, false);
            setVisible(R.id.tv_processing, false);
            setVisible(R.id.tv_shipped, false);
            setVisible(R.id.tv_completed, false);

            //cart
            setGone(R.id.tv_shopping_cart_count, true);

            //idle count info
            publishIdleCount = 0;
            // Uses publishIdleCount, which was just set to 0, so the label reads zero.
            setText(R.id.tv_idle_order_count, SpannableStringBuilderUtils.setSpanTexts(new ArrayList<Map<String, ?>>() {{
                add(new HashMap() {{
                    put("text", "已发布 ");
                }});
                add(new HashMap() {{
                    put("text", String.valueOf(publishIdleCount));
                    put("textColor", Color.parseColor("#FF5520"));
                }});
                add(new HashMap() {{
                    put("text", " 款");
                }});
            }}));

            // The unread badge is zeroed and hidden for guests.
            setText(R.id.tv_unread, String.valueOf(0));
            setGone(R.id.tv_unread, true);

        }
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        // The title bar's left button opens SecurityCodeActivity without any login check.
        startActivity(SecurityCodeActivity.class);
    }

    private ConversationPresenter presenter;
    private BroadcastReceiver unreadCountReceiver;

    /**
     * Set from the user-info reply and reset to 0 by the guest branch. It selects the level tier
     * and the progress in reloadData.
     */
    private int recordsCount = 0;

    /**
     * Null until the FinishCollectApi reply; reloadData shows 0 while it is null.
     */
    private LightenCardListApi.LightenCardCount memberCollectedCount;

    /**
     * Stores the collected-card counts and redraws so both card labels use the new total.
     */
    private void requestFinishedCategoryList() {

        EasyHttp.get(MineFragment.this)
                .api(new FinishCollectApi())
                .request(new HttpCallbackProxy<HttpData<FinishCollectApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<FinishCollectApi.Bean> data) {

                        memberCollectedCount = data.getData().getMemberCollectedCount();
                        reloadData();
                    }
                });
    }

    /**
     * A null bean is handled as an ended session: LoginActivity is started from the application
     * context, finishAllActivities runs with LoginActivity and HomeActivity, user data is cleared,
     * and the method returns before any parsing.
     */
    private void requestStaticsCount() {

        EasyHttp.get(MineFragment.this)
                .api(new ShopMineApi())
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<ShopMineApi.Bean>(null) {
                    @Override
                    public void onHttpSuccess(ShopMineApi.Bean bean) {

                        if (bean == null) {

                            Application application = ActivityManager.getInstance().getApplication();

                            Intent intent = new Intent(application, LoginActivity.class);

                            // 如果不是在Activity中启动Activity需要加这个标记
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            application.startActivity(intent);

                            ActivityManager.getInstance().finishAllActivities(LoginActivity.class, HomeActivity.class);

                            CommonUtils.cleanUserData();

                            return;
                        }

                        // The casts require center to hold my-orders and personal-data maps. Order
                        // counts must be Double and favors and coupons numeric strings; a missing
                        // key or another type throws on unboxing or casting.
                        Map<String, Object> center = bean.getCenter();
                        Map<String, Object> orderMap = (Map<String, Object>) center.get("my-orders");
                        Map<String, Object> infoMap = (Map<String, Object>) center.get("personal-data");

                        // Math.round turns a Double such as 2.0 into 2. The badge then shows "2"
                        // and is visible, while 0.0 hides it.
                        int pendingCount = (int) Math.round((Double) orderMap.get("pending"));
                        int processingCount = (int) Math.round((Double) orderMap.get("processing"));
                        int shippedCount = (int) Math.round((Double) orderMap.get("shipped"));
                        int completedCount = (int) Math.round((Double) orderMap.get("completed"));

                        setText(R.id.tv_pending, String.valueOf(pendingCount));
                        setVisible(R.id.tv_pending, pendingCount > 0);
                        setText(R.id.tv_processing, String.valueOf(processingCount));
                        setVisible(R.id.tv_processing, processingCount > 0);
                        setText(R.id.tv_shipped, String.valueOf(shippedCount));
                        setVisible(R.id.tv_shipped, shippedCount > 0);
                        setText(R.id.tv_completed, String.valueOf(completedCount));
                        setVisible(R.id.tv_completed, completedCount > 0);

                        // A favors value of "7" parses to 7. A non-numeric string throws
                        // NumberFormatException.
                        int favorsCount = Integer.parseInt((String) infoMap.get("favors"));

                        int couponsCount = Integer.parseInt((String) infoMap.get("coupons"));

                        setText(R.id.tv_favors, String.valueOf(favorsCount));
                        setText(R.id.tv_coupon, String.valueOf(couponsCount));
                    }
                });
    }

    /**
     * Created as a field initializer, so it exists before initView registers it. Login runs the
     * full refetch; logout only redraws, and with isLogin false that takes the guest branch.
     */
    private LoginStateListener loginStateListener = new LoginStateListener() {
        @Override
        public void onLogin() {
            getUserInfo();
        }

        @Override
        public void onLogout() {
            reloadData();
        }
    };

    /**
     * Only the list size is used. For example, three refund orders show "3" with the badge
     * visible, while an empty list hides it.
     */
    private void requestRefundOrderList() {

        EasyHttp.get(MineFragment.this)
                .api(new RefundOrderListApi())
                .request(new HttpCallbackProxy<List<OrderDetailApi.OrderDetailModel>>(null) {

                    @Override
                    public void onHttpSuccess(List<OrderDetailApi.OrderDetailModel> orderDetailModels) {

                        setText(R.id.tv_refund_count, String.valueOf(orderDetailModels.size()));
                        setVisible(R.id.tv_refund_count, orderDetailModels.size() > 0);
                    }
                });
    }

    /**
     * Holds the total from the reply's page info and is reset to 0 by the guest branch.
     */
    private int publishIdleCount = 0;

    /**
     * Only page 1 with 20 items is fetched, but only pageInfo.getTotal is read. So 45 published
     * items show 45 even though the page holds 20. A null product list counts as 0.
     */
    public void requestIdleProductList() {

        EasyHttp.get(MineFragment.this)
                .api(new MyPublishedIdleApi().setPage(1).setPer_page(20))
                .request(new HttpCallbackProxy<HttpData<MyPublishedIdleApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<MyPublishedIdleApi.Bean> data) {

                        if (data.getData().getProductList() != null) {

                            PageInfoModel pageInfo = data.getData().getProductList().getPageInfo();

                            publishIdleCount = pageInfo.getTotal();

                        } else {
                            publishIdleCount = 0;
                        }

                        reloadData();
                    }
                });
    }

    /**
     * Stores all four thresholds in CommonUtils; reloadData's tiers compare against level1 to
     * level3. The redraw makes the tier and progress use the new values, while earlier draws used
     * whatever CommonUtils already held.
     */
    private void requestMemberLevel() {

        EasyHttp.get(MineFragment.this)
                .api(new GetMemberLevelApi())
                .request(new HttpCallbackProxy<HttpData<GetMemberLevelApi.Bean>>(null) {
                    @Override
                    public void onHttpSuccess(HttpData<GetMemberLevelApi.Bean> data) {

                        CommonUtils.setLevel1(data.getData().getLevel1());
                        CommonUtils.setLevel2(data.getData().getLevel2());
                        CommonUtils.setLevel3(data.getData().getLevel3());
                        CommonUtils.setLevel4(data.getData().getLevel4());

                        reloadData();
                    }
                });
    }

    /**
     * A null states list leaves the stored list unchanged. Nothing on this screen is redrawn from
     * the result.
     */
    private void requestGetStates() {

        EasyHttp.get(MineFragment.this)
                .api(new CountriesApi())
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<CountriesApi.Bean>(null) {

                    @Override
                    public void onHttpSuccess(CountriesApi.Bean bean) {

                        List<CountriesApi.Bean.CountryState> countryStates = bean.getStates();

                        if (countryStates != null) {
                            CommonUtils.setStates(countryStates);
                        }
                    }
                });
    }
}
