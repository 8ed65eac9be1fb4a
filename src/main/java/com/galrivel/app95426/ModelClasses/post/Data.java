/*
 * Shares its simple name with GenericDrawer.Data, so each import must name the right package.
 */
package com.galrivel.app95426.ModelClasses.post;

/**
 * A post's body as HTML.
 */
public class Data {
    private String post_content;

    public String getPost_content() { return post_content; }
    public void setPost_content(String post_content) { this.post_content = post_content; }
}
