package com.galrivel.app95426.ModelClasses.products;

/**
 * One review of a product.
 */
public class ProductReviews {
    private String reviewer;
    private String review;
    private String date_created;
    private Float rating;
    private AvatarUrls reviewer_avatar_urls;

    public String getReviewer() { return reviewer; }
    public void setReviewer(String reviewer) { this.reviewer = reviewer; }

    public String getReview() { return review; }
    public void setReview(String review) { this.review = review; }

    public String getDate_created() { return date_created; }
    public void setDate_created(String date_created) { this.date_created = date_created; }

    public Float getRating() { return rating; }
    public void setRating(Float rating) { this.rating = rating; }

    public AvatarUrls getReviewer_avatar_urls() { return reviewer_avatar_urls; }
    public void setReviewer_avatar_urls(AvatarUrls reviewer_avatar_urls) { this.reviewer_avatar_urls = reviewer_avatar_urls; }

    /**
     * Avatar image URLs in 96, 48 and 24 pixel sizes.
     */
    public static class AvatarUrls {
        private String nineSix;
        private String fourEight;
        private String twoFour;

        public String getNineSix() { return nineSix; }
        public void setNineSix(String nineSix) { this.nineSix = nineSix; }

        public String getFourEight() { return fourEight; }
        public void setFourEight(String fourEight) { this.fourEight = fourEight; }

        public String getTwoFour() { return twoFour; }
        public void setTwoFour(String twoFour) { this.twoFour = twoFour; }
    }
}
