package com.obterex.sdk.account.view.user_center.item;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.social.SocialFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the account manage page, one AccountItemView per login type; a tap hands the row's
 * data to the listener.
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(AccountData accountData);
    }

    private final Context context;
    private final OnItemClickListener listener;
    private final List<AccountData> items = new ArrayList<>();

    public AccountAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the list, since the page refills its own list object on every refresh.
     */
    public void updateList(List<AccountData> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new AccountItemView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AccountData data = items.get(position);
        // Phone and email always open their page; a social row only when its sign-in is present.
        boolean clickable = data.loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE
                || data.loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL
                || SocialFactory.support(data.loginType);
        ((AccountItemView) holder.itemView).setData(data, clickable);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(AccountItemView itemView) {
            super(itemView);
        }
    }
}
