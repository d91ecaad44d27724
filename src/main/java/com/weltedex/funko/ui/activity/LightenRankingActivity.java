/*
 * Displays a leaderboard fetched by one GET request through EasyHttp. The first three members fill
 * three fixed podium views, later members go to a RecyclerView adapter, and the signed-in user's
 * own rank and card counts fill a header. initView builds the adapter and initData starts the
 * request. The success callback stores the top three, the full list and the user's counts in
 * fields, then calls setupData, which reads those fields to fill the views.
 */
package com.weltedex.funko.ui.activity;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.LightenCardListApi;
import com.weltedex.funko.http.api.LightenRankingApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.UserInfoModel;
import com.weltedex.funko.ui.adapter.LightenRankingAdapter;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

import java.util.List;

public class LightenRankingActivity extends AppActivity {
    private RecyclerView recyclerView;
    private LightenRankingAdapter adapter;
    /**
     * Holds at most the first three ranked members, shown in the podium views; it stays null until
     * a response with a member list arrives.
     */
    private List<LightenRankingApi.RankingMemberModel> list;
    /**
     * The whole ranked list from the latest response, which setupData searches to find the current
     * user's position.
     */
    private List<LightenRankingApi.RankingMemberModel> allList;
    /**
     * The current user's own card totals from the response; when null, the header shows zeros.
     */
    private LightenCardListApi.LightenCardCount lightenCardCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lighten_ranking;
    }

    @Override
    protected void initView() {

        recyclerView = findViewById(R.id.recycler_view);
        // Created here because the request callback calls setItems on it. It stays empty until a
        // response holds more than three members.
        adapter = new LightenRankingAdapter();
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        requestRankingData();
    }

    private void setupData() {
        // The slot follows the index: 0 and 1 map to the first and second podium views, and any
        // later index maps to the third; list holds at most three entries, so only index 2 reaches
        // the last branch.
        for (int i = 0; list != null && i < list.size(); i++) {
            LightenRankingApi.RankingMemberModel model = list.get(i);

            if (i == 0) {
                ImageView imageView = findViewById(R.id.iv_ranking_01);
                // Without member details the avatar and name stay as laid out, but the two counts
                // are still written.
                if (model.getMemberDetail() != null) {
                    if (StringUtil.isEmpty(model.getMemberDetail().getAvatar_url())) {
                        imageView.setImageResource(R.mipmap.default_user_avatar);
                    } else {
                        GlideApp.loadImage(this, model.getMemberDetail().getAvatar_url(), imageView);
                    }
                    setText(R.id.tv_top1, model.getMemberDetail().getFirst_name());
                }
                setText(R.id.tv_light_count1, String.valueOf(model.getTotal_card_count()));
                setText(R.id.tv_collect_count1, String.valueOf(model.getCategory_count()));

            } else if (i == 1) {
                ImageView imageView = findViewById(R.id.iv_ranking_02);
                if (model.getMemberDetail() != null) {
                    if (StringUtil.isEmpty(model.getMemberDetail().getAvatar_url())) {
                        imageView.setImageResource(R.mipmap.default_user_avatar);
                    } else {
                        GlideApp.loadImage(this, model.getMemberDetail().getAvatar_url(), imageView);
                    }
                    setText(R.id.tv_top2, model.getMemberDetail().getFirst_name());
                }
                setText(R.id.tv_light_count2, String.valueOf(model.getTotal_card_count()));
                setText(R.id.tv_collect_count2, String.valueOf(model.getCategory_count()));

            } else {
                ImageView imageView = findViewById(R.id.iv_ranking_03);
                if (model.getMemberDetail() != null) {
                    if (StringUtil.isEmpty(model.getMemberDetail().getAvatar_url())) {
                        imageView.setImageResource(R.mipmap.default_user_avatar);
                    } else {
                        GlideApp.loadImage(this, model.getMemberDetail().getAvatar_url(), imageView);
                    }
                    setText(R.id.tv_top3, model.getMemberDetail().getFirst_name());
                }
                setText(R.id.tv_light_count3, String.valueOf(model.getTotal_card_count()));
                setText(R.id.tv_collect_count3, String.valueOf(model.getCategory_count()));
            }
        }

        // With no stored user info the whole header is skipped, leaving its views as laid out.
        UserInfoModel userInfoModel = CommonUtils.getUserInfo();
        if (userInfoModel == null) {
            return;
        }
        ImageView imageView = findViewById(R.id.iv_avatar);
        if (StringUtil.isEmpty(userInfoModel.getAvatar_url())) {
            imageView.setImageResource(R.mipmap.default_user_avatar);
        } else {
            GlideApp.loadImage(this, userInfoModel.getAvatar_url(), imageView);
        }
        setText(R.id.tv_name, userInfoModel.getFirst_name());

        int myRankingIndex = -1;
        if (allList != null) {
            for (LightenRankingApi.RankingMemberModel model : allList) {
                // Members are matched by user id through their details, and a match records that
                // member's position in allList.
                if (model.getMemberDetail() != null && userInfoModel.getId().equals(model.getMemberDetail().getId())) {
                    myRankingIndex = allList.indexOf(model);
                }
            }
        }
        // Positions are zero-based, so a user at index 6 shows as rank 7; with no match the fixed
        // not-ranked label is shown instead.
        setText(R.id.tv_light_state, myRankingIndex >= 0 ? String.valueOf(myRankingIndex + 1): "未上榜");

        if (lightenCardCount != null) {
            setText(R.id.tv_light_count, String.valueOf(lightenCardCount.getTotal_card_count()));
            setText(R.id.tv_collect_count, String.valueOf(lightenCardCount.getCategory_count()));
        } else {
            setText(R.id.tv_light_count, "0");
            setText(R.id.tv_collect_count, "0");
        }

    }

    /**
     * 请求排行版数据
     */
    private void requestRankingData() {
        EasyHttp.get(this)
                .api(new LightenRankingApi())
                .request(new HttpCallbackProxy<HttpData<LightenRankingApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<LightenRankingApi.Bean> result) {

                        // Members from the fourth on go to the adapter: with five members it
                        // receives indices 3 and 4, that is ranks 4 and 5. With three or fewer
                        // members the adapter is not updated.
                        if (result.getData().getRankMemberList() != null
                                && result.getData().getRankMemberList() instanceof List
                                && result.getData().getRankMemberList().size() > 3) {
                            adapter.setItems(result.getData().getRankMemberList().subList(3, result.getData().getRankMemberList().size()));
                            adapter.notifyDataSetChanged();
                        }

                        if (result.getData().getRankMemberList() != null ) {
                            if (result.getData().getRankMemberList().size() > 3) {
                                // subList returns a view backed by the response list, so list and
                                // allList share the same elements.
                                list = result.getData().getRankMemberList().subList(0, 3);
                            } else {
                                list = result.getData().getRankMemberList();
                            }

                            allList = result.getData().getRankMemberList();
                        }

                        // This is assigned even when the member list is null, in which case
                        // setupData runs with list and allList left from any earlier response.
                        lightenCardCount = result.getData().getMemberCollectedCount();
                        setupData();
                    }
                });
    }
}
