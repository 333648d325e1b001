/*
 * Pairs an order number with extension text. setOrder can replace the number later, while
 * extension is fixed at construction, and the empty constructor leaves it null.
 */
package com.lanravex.mmcy.union.sdk.entity;

public class UnionOrder {
    private String order;
    private String extension;

    public UnionOrder() {
    }

    public UnionOrder(String order, String extension) {
        this.order = order;
        this.extension = extension;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getExtension() {
        return extension;
    }
}
