/*
 * Binds the recent screen's merged list of products and native ads into RecyclerView rows.
 * getItemViewType picks the row kind from each object's class, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it, sending product taps to the listener. The rows
 * come from the list given to setObject.
 */
package com.quadavio.houses.mcpe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.quadavio.houses.mcpe.Config;
import com.quadavio.houses.mcpe.R;
import com.quadavio.houses.mcpe.activities.AdViewHolder;
import com.quadavio.houses.mcpe.models.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the recent list: a row for each object, a Product or a native ad.
 */
public class RecyclerAdapterProduct extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_PRODUCT = 0;
    private static final int VIEW_AD = 1;

    private final Context context;
    private final ProductAdapterListener listener;
    private List<Product> productList = new ArrayList<>();
    /**
     * Holds Product and NativeAd items; the list is kept by reference, so changes made to it
     * appear after the next notify.
     */
    private List<Object> objects = new ArrayList<>();

    public RecyclerAdapterProduct(Context context, ProductAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public void setObject(List<Object> objects) {
        this.objects = objects;
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a NativeAd is treated as a Product, so another type would fail the
        // cast in onBindViewHolder with ClassCastException.
        return objects.get(position) instanceof NativeAd ? VIEW_AD : VIEW_PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_AD) {
            return new AdViewHolder(inflater.inflate(R.layout.item_native_ad, parent, false));
        }
        return new ProductViewHolder(inflater.inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class matches the view type chosen in onCreateViewHolder, so the cast to
        // NativeAd below holds for this position.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).setNativeAd((NativeAd) objects.get(position));
            return;
        }
        final Product product = (Product) objects.get(position);
        ProductViewHolder row = (ProductViewHolder) holder;
        row.name.setText(product.getProduct_name());
        // The URL is ADMIN_PANEL_URL + "upload/product/" + the file name, so an image "a.png"
        // loads from the base URL followed by upload/product/a.png. The loading drawable shows
        // until it arrives, and fit waits for the view's measured size.
        Picasso.get().load(Config.ADMIN_PANEL_URL + "upload/product/" + product.getProduct_image())
                .placeholder(R.drawable.ic_loading).fit().centerCrop().into(row.image);
        // The listener is set on every bind, so a recycled row reports the product it currently
        // shows.
        row.itemView.setOnClickListener(v -> listener.onProductSelected(product));
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ProductViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.product_image);
            name = itemView.findViewById(R.id.product_name);
        }
    }

    public interface ProductAdapterListener {
        void onProductSelected(Product product);
    }
}
