/*
 * Read-only product record that Gson fills from the recent-products JSON by matching field names,
 * so JSON keys must equal these names exactly, such as product_id. A key missing from the JSON
 * leaves its field at the default: 0 for product_id and null for the strings. No setters exist, so
 * only deserialization sets the values.
 */
package com.quadavio.houses.mcpe.models;

public class Product {

    private long product_id;
    private String category_id, product_name, product_description, product_status, product_image, item_archive_file, item_gallery, size_archive_file;

    public long getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getProduct_status() {
        return product_status;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getItem_gallery() {
        return item_gallery;
    }

    public String getProduct_description() {
        return product_description;
    }

    public String getItem_archive_file() {
        return item_archive_file;
    }

    public String getSize_archive_file() {
        return size_archive_file;
    }


}
