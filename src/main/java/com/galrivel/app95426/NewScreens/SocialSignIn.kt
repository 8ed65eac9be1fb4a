package com.galrivel.app95426.NewScreens

/**
 * Marks a fragment that signs the user in; the replacement activities swap such a fragment for
 * their own screen's fragment.
 */
interface SocialSignIn
