/*
 * Holds one order line's product id, name, price, quantity and image. Every number is boxed, so
 * each getter returns null for a value never set, and unboxing that null throws.
 */
package com.galrivel.app95426.ModelClasses.Orders;

/**
 * One line of an order.
 */
public class Line_items {
    private Integer product_id;
    private String name;
    /**
     * A Double here, unlike the string prices of Product.
     */
    private Double price;
    private Integer quantity;
    private String image;

    public Integer getProduct_id() { return product_id; }
    public void setProduct_id(Integer product_id) { this.product_id = product_id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Double getPrice() { return price; }
    public void setPrice(Double price) { this.price = price; }

    public Integer getQuantity() { return quantity; }
    public void setQuantity(Integer quantity) { this.quantity = quantity; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
