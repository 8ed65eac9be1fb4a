/*
 * Puts product-style fields (prices, attributes, variations) and post-style fields (rendered title
 * and content, featured image, blog images) side by side, and any field the data leaves out stays
 * null. Every nested class is Serializable too. Java serialization requires this of each
 * non-transient field's type, so the whole tree fits in a Bundle.
 */
package com.galrivel.app95426.ModelClasses.products;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product, blog post or page item of a list; Gson fills the fields by their names. Prices are
 * strings as the backend sends them. Serializable because a Bundle carries it to the details
 * screen.
 */
public class Product implements Serializable {
    /**
     * Boxed like every number and flag here: null when absent, and unboxing null throws.
     */
    private Integer id;
    private String name;
    private String external_url;
    private String product_type;
    /**
     * A boxed Boolean with three states, so if (getOnSale()) throws when the flag is absent.
     */
    private Boolean onSale;
    private Boolean purchasable;
    /**
     * Gson maps fields by name, so the JSON key is price_ with the underscore; renaming any price
     * field breaks its mapping.
     */
    private String price_;
    private String regularPrice_;
    private String salePrice_;
    /**
     * Prices stay strings, so compare them only after parsing: as text, 9 sorts after 10.
     */
    private String prod_min_price_;
    private String prod_max_price_;
    /**
     * Null when absent, which differs from an empty list.
     */
    private ArrayList<Images> images;
    private ArrayList<Attributes> attributes;
    /**
     * Shares the Attributes type with attributes and with each variation.
     */
    private ArrayList<Attributes> defaultAttribute;
    /**
     * Title and content come as Rendered wrappers, so the text sits one level down, in rendered.
     */
    private Rendered title;
    private Rendered content;
    private String date;
    private String link;
    private String featured_image_src;
    /**
     * Blog image sources in two sizes, medium and large.
     */
    private BlogImages blog_images;
    /**
     * No setter, so Java code can read variations but not replace them.
     */
    private ArrayList<Variations> variations;
    private Integer variation_id;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }

    /**
     * external_url likewise has only a getter.
     */
    public String getExternal_url() { return external_url; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getProduct_type() { return product_type; }
    public void setProduct_type(String product_type) { this.product_type = product_type; }

    public Boolean getOnSale() { return onSale; }
    public void setOnSale(Boolean onSale) { this.onSale = onSale; }

    public Boolean getPurchasable() { return purchasable; }
    public void setPurchasable(Boolean purchasable) { this.purchasable = purchasable; }

    public String getPrice_() { return price_; }
    public void setPrice_(String price_) { this.price_ = price_; }

    public String getRegularPrice_() { return regularPrice_; }
    public void setRegularPrice_(String regularPrice_) { this.regularPrice_ = regularPrice_; }

    public String getSalePrice_() { return salePrice_; }
    public void setSalePrice_(String salePrice_) { this.salePrice_ = salePrice_; }

    public String getProd_min_price_() { return prod_min_price_; }
    public void setProd_min_price_(String prod_min_price_) { this.prod_min_price_ = prod_min_price_; }

    public String getProd_max_price_() { return prod_max_price_; }
    public void setProd_max_price_(String prod_max_price_) { this.prod_max_price_ = prod_max_price_; }

    public ArrayList<Images> getImages() { return images; }
    public void setImages(ArrayList<Images> images) { this.images = images; }

    public ArrayList<Attributes> getAttributes() { return attributes; }
    public void setAttributes(ArrayList<Attributes> attributes) { this.attributes = attributes; }

    public ArrayList<Attributes> getDefaultAttribute() { return defaultAttribute; }
    public void setDefaultAttribute(ArrayList<Attributes> defaultAttribute) { this.defaultAttribute = defaultAttribute; }

    public Rendered getTitle() { return title; }
    public void setTitle(Rendered title) { this.title = title; }

    public Rendered getContent() { return content; }
    public void setContent(Rendered content) { this.content = content; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }

    public String getFeatured_image_src() { return featured_image_src; }
    public void setFeatured_image_src(String featured_image_src) { this.featured_image_src = featured_image_src; }

    public BlogImages getBlog_images() { return blog_images; }
    public void setBlog_images(BlogImages blog_images) { this.blog_images = blog_images; }

    public ArrayList<Variations> getVariations() { return variations; }

    public Integer getVariation_id() { return variation_id; }
    public void setVariation_id(Integer variation_id) { this.variation_id = variation_id; }

    /**
     * One image, given by its src string.
     */
    public static class Images implements Serializable {
        private String src;

        public String getSrc() { return src; }
        public void setSrc(String src) { this.src = src; }
    }

    /**
     * A variation attribute; variation tells whether it is chosen per variation.
     */
    public static class Attributes implements Serializable {
        /**
         * option is a single value and options the whole list of values; the two are filled
         * independently.
         */
        private String name;
        private String option;
        /**
         * A boxed Boolean, null when absent, so test it with Boolean.TRUE.equals rather than by
         * unboxing.
         */
        private Boolean variation;
        private ArrayList<String> options;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }

        public String getOption() { return option; }
        public void setOption(String option) { this.option = option; }

        public Boolean getVariation() { return variation; }
        public void setVariation(Boolean variation) { this.variation = variation; }

        /**
         * options has no setter, unlike its neighbours.
         */
        public ArrayList<String> getOptions() { return options; }
    }

    /**
     * One variation of a variable product: its price and the option of each variation attribute.
     */
    public static class Variations implements Serializable {
        /**
         * All four fields are read-only from Java; Gson sets them by reflection, which needs no
         * setters.
         */
        private Integer id;
        /**
         * A variation's price strings follow the same underscore naming and parsing rules as
         * Product's.
         */
        private String price_;
        private String regularPrice_;
        private ArrayList<Attributes> attributes;

        public Integer getId() { return id; }
        public String getPrice_() { return price_; }
        public String getRegularPrice_() { return regularPrice_; }
        public ArrayList<Attributes> getAttributes() { return attributes; }
    }

    /**
     * A title or body as HTML.
     */
    public static class Rendered implements Serializable {
        /**
         * HTML held as a string; shown as plain text, its tags would appear literally.
         */
        private String rendered;

        public String getRendered() { return rendered; }
        public void setRendered(String rendered) { this.rendered = rendered; }
    }

    /**
     * Two sizes of the same blog image, each a string.
     */
    public static class BlogImages implements Serializable {
        private String medium;
        private String large;

        public String getMedium() { return medium; }
        public void setMedium(String medium) { this.medium = medium; }

        public String getLarge() { return large; }
        public void setLarge(String large) { this.large = large; }
    }
}
