package com.galrivel.app95426.ModelClasses.post;

/**
 * Named by PostActivity for a list it never fills; no caller reads a member.
 */
public class PostData {
}
