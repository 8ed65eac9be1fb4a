package com.galrivel.app95426.common

import androidx.fragment.app.Fragment
import com.galrivel.app95426.Utils.Network.NetworkCall

/**
 * Base of the settings fragments: a fragment that answers NetworkCall's callbacks (getAPIB,
 * SuccessCallBack, ErrorCallBack), each subclass with its own.
 */
abstract class MainFragment : Fragment(), NetworkCall.MyNetworkCallBack
