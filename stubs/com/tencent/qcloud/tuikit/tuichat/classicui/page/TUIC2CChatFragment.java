// Stand-in for TUIChat's TUIC2CChatFragment (com.tencent.liteav.tuikit:tuichat, not served): the messages of a
// one-to-one chat (text messages as text, registered custom messages through their holder) and an input bar
// sending text messages.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.C2CChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;

import java.util.ArrayList;
import java.util.List;

public class TUIC2CChatFragment extends Fragment {

    private final C2CChatPresenter presenter = new C2CChatPresenter();
    private final List<TUIMessageBean> messages = new ArrayList<>();
    private final List<Class<?>> holderTypes = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private C2CChatInfo chatInfo;
    private RecyclerView messageList;
    private EditText input;

    public void setChatInfo(C2CChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public C2CChatPresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        messageList = new RecyclerView(context);
        messageList.setLayoutManager(new LinearLayoutManager(context));
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("请输入消息");
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                input.setText("");
                presenter.sendTextMessage(text);
            }
        });
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(send);
        root.addView(inputBar);

        if (chatInfo.getDraft() != null && !TextUtils.isEmpty(chatInfo.getDraft().getDraftText())) {
            input.setText(chatInfo.getDraft().getDraftText());
        }
        TUIChatService.getInstance().putChatInfo(chatInfo);
        presenter.setChatInfo(chatInfo);
        presenter.setMessageListener(this::refresh);
        presenter.initListener();
        refresh();
        int located = messages.indexOf(chatInfo.getLocateMessage());
        if (located >= 0) {
            messageList.scrollToPosition(located);
        }
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The draft is kept only in TUIChatService memory, unlike TUIChat, which saves it to the
        // IM SDK conversation as its draft.
        TUIChatService.getInstance().setDraft(chatInfo.getId(), input.getText().toString().trim());
    }

    private void refresh() {
        messages.clear();
        // Reloads the whole history from TUIChatService on every refresh, unlike TUIChat, which
        // pulls history from the IM SDK in pages as the list is scrolled.
        messages.addAll(presenter.loadMessages());
        adapter.notifyDataSetChanged();
        messageList.scrollToPosition(messages.size() - 1);
        // Marking read here only clears TUIChatService's count, unlike TUIChat, which reports the
        // read state to the IM SDK.
        TUIChatService.getInstance().markRead(chatInfo.getId());
    }

    private static class TextHolder extends RecyclerView.ViewHolder {
        TextHolder(View itemView) {
            super(itemView);
        }
    }

    /** Rows are a full-width frame with the message bubble inside, on the right for own messages. */
    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            Class<?> holderClass = TUIChatService.getInstance().getMessageHolderClass(messages.get(position).getClass());
            if (holderClass == null) {
                return 0;
            }
            if (!holderTypes.contains(holderClass)) {
                holderTypes.add(holderClass);
            }
            return holderTypes.indexOf(holderClass) + 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = dp(8);
            row.setPadding(padding, padding, padding, padding);
            if (viewType == 0) {
                TextView text = new TextView(parent.getContext());
                text.setPadding(padding, padding, padding, padding);
                row.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new TextHolder(row);
            }
            try {
                return (RecyclerView.ViewHolder) holderTypes.get(viewType - 1).getConstructor(View.class).newInstance(row);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + holderTypes.get(viewType - 1), e);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TUIMessageBean message = messages.get(position);
            View bubble = ((ViewGroup) holder.itemView).getChildAt(0);
            ((FrameLayout.LayoutParams) bubble.getLayoutParams()).gravity = message.isSelf() ? Gravity.END : Gravity.START;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(8));
            background.setColor(message.isSelf() ? 0xFF147AFF : 0xFFF2F2F2);
            bubble.setBackground(background);
            if (holder instanceof MessageContentHolder) {
                ((MessageContentHolder) holder).layoutVariableViews(message, position);
            } else {
                TextView text = (TextView) bubble;
                text.setText(message.onGetDisplayString());
                text.setTextColor(message.isSelf() ? Color.WHITE : 0xFF333333);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        private int dp(int value) {
            return (int) (value * getResources().getDisplayMetrics().density);
        }
    }
}
