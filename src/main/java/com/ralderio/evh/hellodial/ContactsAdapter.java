package com.ralderio.evh.hellodial;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.ralderio.evh.model.ContactItem;
import com.ralderio.evh.views.OnItemClickListener;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> implements Filterable {

    private OnItemClickListener onItemClickListener;

    private List<ContactItem> originalItems = new ArrayList<>();
    /**
     * Starts as the same list object; setItems points both at a new copy of the caller's list.
     */
    private List<ContactItem> filteredItems = originalItems;
    /** One filter, so each query cancels the one still queued and results publish in order. */
    private Filter filter;

    private TextDrawable.IBuilder textDrawableBuilder;
    private View emptyView;

    public ContactsAdapter() {
        textDrawableBuilder = TextDrawable.builder().rect();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItems(List<ContactItem> items) {
        // A new list, not the old one refilled: a filter may be reading the old one on its
        // thread. A caller's list is copied, never kept; passing null leaves the adapter empty.
        this.originalItems = new ArrayList<>();
        if (items != null) {
            this.originalItems.addAll(items);
        }
        // Resets any active filter: after a reload every contact is shown until the next query
        // arrives.
        this.filteredItems = originalItems;
        notifyDataSetChanged();
        notifyEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    private void notifyEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    public ContactItem getItem(int position) {
        return filteredItems.get(position);
    }

    /**
     * Counts all contacts, not just the ones the current filter shows; getItemCount is the
     * filtered count.
     */
    public int getSize() {
        return originalItems.size();
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_import, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        holder.bind(position, getItem(position));
    }

    public void filter(String query) {
        getFilter().filter(query);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null query is treated as empty, and trimming means a query of only spaces also
                // shows every contact.
                String filterString = constraint == null ? "" : constraint.toString().trim().toLowerCase();

                FilterResults results = new FilterResults();
                List<ContactItem> list = new ArrayList<>();
                if (filterString.isEmpty()){
                    list.addAll(originalItems);
                }else {
                    // Runs off the main thread over originalItems; a setItems during filtering
                    // replaces that list and leaves the one being streamed as it is.
                    list.addAll(originalItems.stream().filter(contactItem -> {
                        boolean nameFound = contactItem.getContactName().toLowerCase().contains(filterString);
                        // The phone number is matched against the lowercased query as is, so "98"
                        // matches "+91 98..." but a spaced or dashed query only matches the same
                        // formatting.
                        return nameFound | contactItem.getPhoneNumber().contains(filterString);
                    }).collect(Collectors.toList()));
                }
                results.values = list;
                results.count = list.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    // Swaps in the new list on the main thread, in the order of the queries
                    filteredItems = (List<ContactItem>) results.values;
                    notifyDataSetChanged();
                    notifyEmptyView();
                }
            }
        };
        return filter;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private ShapeableImageView ivCThumbnail;
        private MaterialTextView txtCName, txtCNumber;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCThumbnail = itemView.findViewById(R.id.ivCThumbnail);
            txtCName = itemView.findViewById(R.id.txtCName);
            txtCNumber = itemView.findViewById(R.id.txtCNumber);

            // The listener is read once when the holder is built, so it must be set before the
            // first rows are created or those rows never react to clicks.
            if (onItemClickListener != null) {
                itemView.setOnClickListener(v -> {
                    // The binding position indexes the filtered list, so the handler must look up
                    // items through getItem, not originalItems.
                    onItemClickListener.onItemClick(getBindingAdapterPosition());
                });
            }
        }

        public void bind(int position, ContactItem contactItem) {

            txtCNumber.setText(contactItem.getPhoneNumber());
            txtCName.setText(contactItem.getContactName());

            // An empty name shows no tile, not the one the recycled view held before.
            ivCThumbnail.setImageDrawable(null);
            if (contactItem.getContactName().length() > 0) {
                // The colour is derived from the item itself, so the same contact keeps the same
                // tile colour across binds.
                TextDrawable drawable = textDrawableBuilder.build(String.valueOf(contactItem.getContactName().charAt(0)), ColorGenerator.MATERIAL.getColor(contactItem));
                ivCThumbnail.setImageDrawable(drawable);
                ivCThumbnail.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
