/*
 * Hosts a one-to-one chat screen built on the TUIKit chat fragment, with the other member's
 * avatar, name and listing counts in the header. initView adjusts the kit's global settings.
 * initChat(Intent) then turns the intent extras into a ChatInfo via getChatInfo, places the
 * fragment and starts requestMemberInfo. The header is filled first from the extras and then
 * overwritten by the server's member details, which are also cached in userInfo. Tapping the title
 * opens the seller page only once that cache is set. onDestroy detaches the fragment presenter's
 * event listener.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.IdleSellerInfoApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.config.minimalistui.TUIConfigMinimalist;
import com.tencent.qcloud.tuikit.tuichat.bean.C2CChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.DraftInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupChatInfo;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatFragment;
import com.tencent.qcloud.tuikit.tuichat.config.classicui.TUIChatConfigClassic;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.HashMap;
import java.util.List;

public class ChatActivity extends AppActivity {

    private TitleBar mTitleBar;

    private String userId;

    /**
     * Member details from requestMemberInfo. This stays null until that request succeeds, which
     * keeps the title click inert.
     */
    private IdleProductModel.IdleMemberDetailModel userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        // These TUIKit settings are global, and they are applied before initChat creates the chat
        // fragment.
        TUIConfigMinimalist.setMessageListAvatarRadius((int) getResources().getDimension(R.dimen.dp_50));
        TUIChatConfigClassic.hideItemsInMoreMenu(1, 5);
        // Switches the kit's language to Chinese for this context.
        TUIThemeManager.getInstance().changeLanguage(getContext(),"zh");
        initChat(getIntent());
        // The status bar is drawn here as white with dark icons. This is paired with
        // isStatusBarEnabled returning false below.
        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setOnClickListener(R.id.ll_title);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // chatFragment stays null when initChat failed or the chat was not one-to-one, so it is
        // checked before the presenter is read.
        C2CChatPresenter chatPresenter = (chatFragment != null) ? chatFragment.getPresenter() : null;
        if (chatPresenter != null) {
            chatPresenter.removeC2CChatEventListener();
        }
        super.onDestroy();
    }

    /**
     * Set only by initChat(ChatInfo), and only for a one-to-one chat.
     */
    TUIC2CChatFragment chatFragment;
    /**
     * 初始化chat页面
     * 参数设置
     * @param intent
     */
    private void initChat(Intent intent) {
        intent.getExtras();
        // A null result, from an unknown chat type or an empty chatId, ends the activity straight
        // away.
        ChatInfo chatInfo = getChatInfo(intent);
        if (chatInfo != null) {
            initChat(chatInfo);
        } else {
            ToastUtil.toastShortMessage("init chat failed , chatInfo is empty.");
            finish();
            return;
        }
        // The chat id is also used as the member id for the seller-info request.
        userId = chatInfo.getId();
        requestMemberInfo();
        // Header avatar and name are set again from the extras. requestMemberInfo replaces them
        // later if it succeeds.
        String faceUrl = intent.getStringExtra("faceUrl");
        ImageView ivAvatar = findViewById(R.id.iv_avatar);
        if (StringUtil.isEmpty(faceUrl)) {
            ivAvatar.setImageResource(R.mipmap.default_user_avatar);
        } else {
            GlideApp.loadImage(this, faceUrl, ivAvatar);
        }
        setText(R.id.tv_name, intent.getStringExtra("chatName"));
        intent.getStringExtra("productCount");
        intent.getStringExtra("salesCount");
    }
    /**
     * 初始化c2c chat页面
     */
    public void initChat(ChatInfo chatInfo) {
        // Group chats get a toast and no fragment here, but the caller still goes on to request
        // member info.
        if (!(chatInfo instanceof C2CChatInfo)) {
            ToastUtil.toastShortMessage("init c2c chat failed.");
            return;
        }
        chatFragment = new TUIC2CChatFragment();
        chatFragment.setChatInfo((C2CChatInfo) chatInfo);
        // commitAllowingStateLoss lets the replace go through even if the activity state was
        // already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_fragment_container, chatFragment)
                .commitAllowingStateLoss();
        ImageView ivAvatar = findViewById(R.id.iv_avatar);
        if (StringUtil.isEmpty(chatInfo.getFaceUrl())) {
            ivAvatar.setImageResource(R.mipmap.default_user_avatar);
        } else {
            GlideApp.loadImage(this, chatInfo.getFaceUrl(), ivAvatar);
        }
        ((TextView) findViewById(R.id.tv_name)).setText(chatInfo.getChatName());
    }

    private ChatInfo getChatInfo(Intent intent) {
        ChatInfo chatInfo = null;
        // chatType 1 means one-to-one and 2 means group. The default 0 and any other value return
        // null.
        int chatType = intent.getIntExtra("chatType", 0);

        if (chatType == 1) {
            chatInfo = new C2CChatInfo();
        } else if (chatType == 2) {
            chatInfo = new GroupChatInfo();
        } else {
            return null;
        }

        chatInfo.setType(chatType);
        chatInfo.setId(intent.getStringExtra("chatId"));
        chatInfo.setChatName(intent.getStringExtra("chatName"));

        DraftInfo draftInfo = new DraftInfo();
        draftInfo.setDraftText(intent.getStringExtra("draftText"));
        draftInfo.setDraftTime(intent.getLongExtra("draftTime", 0));
        chatInfo.setDraft(draftInfo);

        chatInfo.setTopChat(intent.getBooleanExtra("isTopChat", false));
        // The locate message is read as a serialized V2TIMMessage and converted by
        // ChatMessageBuilder.
        chatInfo.setLocateMessage(ChatMessageBuilder.buildMessage((V2TIMMessage) intent.getSerializableExtra("locateMessage")));

        chatInfo.setAtInfoList((List) intent.getSerializableExtra("atInfoList"));
        chatInfo.setFaceUrl(intent.getStringExtra("faceUrl"));
        // Audio, video and room features default to enabled when the extras are absent.
        chatInfo.setEnableAudioCall(intent.getBooleanExtra("enableAudioCall", true));
        chatInfo.setEnableVideoCall(intent.getBooleanExtra("enableVideoCall", true));
        chatInfo.setEnableRoom(intent.getBooleanExtra("enableRoom", true));

        // Group-only fields are filled only for type 2.
        if (chatType == 2) {
            GroupChatInfo groupChatInfo = (GroupChatInfo) chatInfo;
            groupChatInfo.setGroupName(intent.getStringExtra("groupName"));
            groupChatInfo.setGroupType(intent.getStringExtra("groupType"));
            groupChatInfo.setNotice(intent.getStringExtra("notice"));
            chatInfo = groupChatInfo;
        }

        // A chat without an id is treated the same as an unknown type.
        if (TextUtils.isEmpty(chatInfo.getId())) {
            return null;
        } else {
            return chatInfo;
        }
    }

    private void requestMemberInfo() {
        EasyHttp.get(this).api(new IdleSellerInfoApi().setMember_id(userId))
                .request(new HttpCallbackProxy<HttpData<IdleSellerInfoApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<IdleSellerInfoApi.Bean> result) {
                        // The header fields below override what initChat set from the intent.
                        IdleProductModel.IdleMemberDetailModel bean = result.getData().getMemberDetail();

                        ImageView ivAvatar = findViewById(R.id.iv_avatar);
                        if (StringUtil.isEmpty(bean.getAvatar_url())) {
                            ivAvatar.setImageResource(R.mipmap.default_user_avatar);
                        } else {
                            GlideApp.loadImage(ChatActivity.this, bean.getAvatar_url(), ivAvatar);
                        }
                        setText(R.id.tv_name, bean.getDisplay_name());

                        TextView tvCount = findViewById(R.id.tv_count);
                        // Builds a two-tone count line with the numbers in dark #161615 and the
                        // words in grey #878787. For 3 products and 12 sales it reads "3
                        // 件宝贝正在寄售，共卖出 12 件宝贝", with 3 and 12 dark.
                        SpannableStringBuilder texts = new SpannableStringBuilder();
                        texts.append(String.valueOf(bean.getProduct_count()));
                        ForegroundColorSpan nameFC = new ForegroundColorSpan(Color.parseColor("#161615"));
                        texts.setSpan(nameFC, 0, texts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // end records where each appended piece begins, so each span covers only
                        // that piece.
                        int end = texts.length();
                        texts.append(" 件宝贝正在寄售，共卖出 ");
                        ForegroundColorSpan socialFC = new ForegroundColorSpan(Color.parseColor("#878787"));
                        texts.setSpan(socialFC, end, texts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        end = texts.length();
                        texts.append(String.valueOf(bean.getSales_count()));
                        // Each range needs a fresh span object, because calling setSpan again with
                        // the same object moves it instead of adding a second one.
                        nameFC = new ForegroundColorSpan(Color.parseColor("#161615"));
                        texts.setSpan(nameFC, end, texts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        end = texts.length();
                        texts.append(" 件宝贝");
                        socialFC = new ForegroundColorSpan(Color.parseColor("#878787"));
                        texts.setSpan(socialFC, end, texts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCount.setText(texts);
                        // The line is hidden only when both counts are zero.
                        tvCount.setVisibility(bean.getProduct_count() == 0 && bean.getSales_count() == 0 ? View.GONE : View.VISIBLE);

                        // Cached last, so the title click works only after the header has been
                        // filled from the server.
                        userInfo = bean;
                    }
                });
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Does nothing until requestMemberInfo has succeeded.
        if (view.getId() == R.id.ll_title && userInfo != null) {
            // The extras map is an anonymous HashMap subclass filled in its initializer.
            startActivityWithMap(SellerMainActivity.class, new HashMap() {
                {
                    put("userInfo", userInfo);
                }
            });
        }
    }
}
