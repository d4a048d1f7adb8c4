/*
 * The first account screen. It inflates the splash layout, sets up the Facebook/Google wrapper
 * with the host activity and the "login" tag, and opens AccountContainerActivity in mode 1 or 2
 * from its two buttons. Activity results delivered to this fragment go on to the same wrapper, so
 * a vendor sign-in started there can finish.
 */
package com.gartetro.keep.intl.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gartetro.keep.intl.account.login.widget.FbGooLoginWrapper

/**
 * First screen of the account container: Facebook/Google sign-in, email sign-up (type 1) or
 * email login (type 2).
 */
class LoginSplashFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setup needs the host activity, so it runs here where the fragment is attached.
        // requireActivity throws when it is not.
        view.findViewById<FbGooLoginWrapper>(R.id.fbGoogleSignIn).setup(requireActivity(), "login")
        view.findViewById<View>(R.id.btnSignUp).setOnClickListener {
            AccountContainerActivity.launch(it.context, 1)
        }
        view.findViewById<View>(R.id.btnLogIn).setOnClickListener {
            AccountContainerActivity.launch(it.context, 2)
        }
    }

    /**
     * After onDestroyView, view is null, and the safe calls then drop the result without
     * forwarding it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        view?.findViewById<FbGooLoginWrapper>(R.id.fbGoogleSignIn)?.onActivityResult(requestCode, resultCode, data)
    }
}
