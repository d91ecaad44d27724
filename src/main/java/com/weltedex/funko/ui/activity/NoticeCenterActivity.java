/*
 * Hosts the IM conversation list in a `TUIConversationFragment` and opens `ChatActivity` for a
 * tapped conversation. When TUIKit reports no logged-in user, `initData` chains three calls in
 * order: a registration check, a user-signature request, and `TUILogin.login` with the current
 * user id and that signature. A tap packs the conversation's id, title, type, top flag, icon,
 * optional draft and group details into a `Bundle`. The title bar's right action marks every
 * conversation read.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CheckIMRegisterApi;
import com.weltedex.funko.http.api.GeneralIMUserSignApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.StringUtil;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.page.TUIConversationFragment;

import java.io.Serializable;

/**
 *    desc   : 消息中心
 */
public class NoticeCenterActivity extends AppActivity implements TUIConversationFragment.OnItemClickListener {

    // 腾讯云 IM 的 SDKAppID
    private static final int IM_SDK_APP_ID = 0;

    /**
     * Created in `initView` with this activity as its item-click listener.
     */
    private TUIConversationFragment conversationFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_center;
    }

    @Override
    protected void initView() {
        // `commitAllowingStateLoss` lets the transaction commit even after state has been saved.
        conversationFragment = new TUIConversationFragment(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.conversation_fragment_container,conversationFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        // Runs the login chain only when TUIKit has no logged-in user. Each step starts only after
        // the previous request succeeds.
        if (!TUILogin.isUserLogined()){
            // 没有登录
            EasyHttp.get(this)
                    .api(new CheckIMRegisterApi())
                    .request(new HttpCallbackProxy<HttpData>(this) {
                        @Override
                        public void onHttpSuccess(HttpData result) {
                            // 获取usersig
                            EasyHttp.get(NoticeCenterActivity.this)
                                    .api(new GeneralIMUserSignApi())
                                    .request(new HttpCallbackProxy<HttpData<GeneralIMUserSignApi.Bean>>(this){
                                        @Override
                                        public void onHttpSuccess(HttpData<GeneralIMUserSignApi.Bean> result) {
                                            // An empty signature skips the login. Both login
                                            // callbacks are empty, so the screen ignores the login
                                            // outcome.
                                            if (!StringUtil.isEmpty(result.getData().getUserSig())){
                                                TUILogin.login(NoticeCenterActivity.this.getContext(), IM_SDK_APP_ID, CommonUtils.getUserId(), result.getData().getUserSig(), new TUICallback() {
                                                    @Override
                                                    public void onError(int errorCode, String errorMessage) {

                                                    }

                                                    @Override
                                                    public void onSuccess() {

                                                    }
                                                });
                                            }
                                        }
                                    });
                        }
                    });

        }
    }

    @Override
    public void onItemClick(ConversationInfo conversationInfo) {
        Bundle bundle = new Bundle();
        // `chatType` is 2 for a group conversation and 1 otherwise.
        bundle.putInt("chatType", conversationInfo.isGroup() ? 2 : 1);
        bundle.putString("chatId", conversationInfo.getId());
        bundle.putString("chatName", conversationInfo.getTitle());
        // Draft text and time are added only when the conversation has a draft.
        if (conversationInfo.getDraft() != null) {
            bundle.putString("draftText", conversationInfo.getDraft().getDraftText());
            bundle.putLong("draftTime", conversationInfo.getDraft().getDraftTime());
        }
        bundle.putBoolean("isTopChat", conversationInfo.isTop());
        bundle.putString("faceUrl", conversationInfo.getIconPath());
        // Group type and the @-mention list are sent only for group conversations. The list is
        // cast to `Serializable` for the `Bundle`.
        if (conversationInfo.isGroup()) {
            bundle.putString("groupType", conversationInfo.getGroupType());
            bundle.putSerializable("atInfoList", (Serializable) conversationInfo.getGroupAtInfoList());
        }

        Intent intent = new Intent(getContext(), ChatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // Marks all messages in the hosted conversation list as read.
        conversationFragment.markAllMessageRead();
    }
}
