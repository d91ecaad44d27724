// Stand-in for TUIConversation's TUIConversationFragment (com.tencent.liteav.tuikit:tuiconversation, not served;
// the app's copy of TUIKit takes the click listener in the constructor): the logged-in user's conversations with
// title, unread count and last message (or draft), reloaded on resume, login and logout; clicking one calls the listener.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

import java.util.ArrayList;
import java.util.List;

public class TUIConversationFragment extends Fragment {

    private final OnItemClickListener onItemClickListener;
    private final ConversationPresenter presenter = new ConversationPresenter();
    private final List<ConversationInfo> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private final Runnable loginListener = this::refresh;

    public TUIConversationFragment(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        TUILogin.addLoginListener(loginListener);
        return list;
    }

    @Override
    public void onDestroyView() {
        TUILogin.removeLoginListener(loginListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume because new messages are not pushed to this list, unlike
        // TUIConversation, which updates its list from IM SDK conversation events.
        refresh();
    }

    public void markAllMessageRead() {
        presenter.markAllMessageRead();
        refresh();
    }

    private void refresh() {
        conversations.clear();
        conversations.addAll(presenter.loadConversationList());
        adapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(ConversationInfo conversationInfo);
    }

    private static class ConversationHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView message;

        ConversationHolder(LinearLayout row) {
            super(row);
            title = (TextView) row.getChildAt(0);
            message = (TextView) row.getChildAt(1);
        }
    }

    private class ConversationAdapter extends RecyclerView.Adapter<ConversationHolder> {

        @NonNull
        @Override
        public ConversationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(context);
            title.setTextSize(16);
            row.addView(title);
            TextView message = new TextView(context);
            message.setSingleLine();
            row.addView(message);
            ConversationHolder holder = new ConversationHolder(row);
            row.setOnClickListener(v -> onItemClickListener.onItemClick(conversations.get(holder.getBindingAdapterPosition())));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ConversationHolder holder, int position) {
            ConversationInfo info = conversations.get(position);
            // The unread count goes into the title in brackets, and no avatar or time is shown,
            // unlike TUIConversation's rows with an avatar, an unread badge and a time.
            holder.title.setText(info.getUnreadCount() > 0 ? info.getTitle() + " (" + info.getUnreadCount() + ")" : info.getTitle());
            holder.message.setText(info.getDraft() != null ? "[草稿] " + info.getDraft().getDraftText() : info.getLastMessage());
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }
}
