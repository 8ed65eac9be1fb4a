package com.galrivel.app95426.Login.activity

import com.galrivel.app95426.Home.activity.NewLogin_Activitiy

/**
 * The sign-in screen the cart opens: the app's one login screen, NewLogin_Activitiy, under the
 * name its callers use.
 */
typealias LoginActivity = NewLogin_Activitiy
