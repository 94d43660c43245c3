/*
 * Runs the sign-in screen: it checks the typed login and password, asks UserAuth for a user token,
 * saves the token and login in the shared Configuration, registers the device token, then reports
 * success under REQUEST_KEY and leaves the screen. The forgot-password path first gets a client
 * token, then requests a one-time code, and on success opens the password reset screen with the
 * login and the client token. Results from the registration and password reset screens come back
 * through fragment result listeners set in onViewCreated.
 */
package hu.quavinia.app

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import hu.quavinia.api.Auth
import hu.quavinia.api.ClientAuth
import hu.quavinia.api.ClientToken
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.OTCRequest
import hu.quavinia.api.UserAuth
import hu.quavinia.api.UserRequest
import hu.quavinia.api.UserToken
import hu.quavinia.app.databinding.FragmentLoginBinding
import org.json.JSONObject

class LoginFragment : Fragment(R.layout.fragment_login) {
    private lateinit var binding: FragmentLoginBinding
    /**
     * Assigned from the binding in onViewCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var edLogin: EditText
    lateinit var edPassword: EditText

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentLoginBinding.bind(view)
        edLogin = binding.edLogin
        edPassword = binding.edPassword

        // A saved login is filled in, so focus goes to the password field when one exists and to
        // the login field otherwise.
        val persistence = Configuration.getInstance()
        edLogin.setText(persistence.login)
        if (edLogin.text.isEmpty()) {
            edLogin.requestFocus()
        } else {
            edPassword.requestFocus()
        }
        binding.buLogin.setOnClickListener { _ -> loginClick(binding.buLogin) }
        binding.buForgotPassword.setOnClickListener(::forgotPasswordClick)
        binding.buSignUp.setOnClickListener(::registerClick)
        (activity as MainActivity).setAppTitle(requireContext().getString(R.string.signIn))

        // The registration result is stored under its own request key
        setFragmentResultListener(RegistrationFragment.REGISTER_SUCCESS_KEY) { key, bundle ->
            val success = bundle.getBoolean(key)
            // A finished registration counts as a login: the same LOGIN_SUCCESS result goes back
            // to whoever opened this screen, and the screen closes.
            if (success) {
                setFragmentResult(REQUEST_KEY, bundleOf("LOGIN_SUCCESS" to true))
                findNavController().navigateUp()
            }
        }
        setFragmentResultListener(PasswordResetFragment.PASSWORD_RESET_KEY) { _, bundle ->
            val newPassword = bundle.getString("password")
            // When the reset screen hands back a new password, it is put into the password field,
            // so the user only has to press login.
            if (newPassword != null) {
                binding.edPassword.setText(newPassword)
            }
        }
    }

    private fun loginClick(view: View) {
        val login = edLogin.text.toString()
        val password = edPassword.text.toString()
        // Checks stop at the first failure, so login "a" with password "x" marks only the login
        // field; a login needs at least 2 characters and a password at least 6.
        if (login.length < 2) {
            edLogin.error = getString(R.string.shortLogin)
        } else if (password.length < 6) {
            edPassword.error = getString(R.string.shortPassword)
        } else {
            // Sends the done action to each field, as if the user had pressed the keyboard's done
            // key.
            edLogin.onEditorAction(EditorInfo.IME_ACTION_DONE)
            edPassword.onEditorAction(EditorInfo.IME_ACTION_DONE)
            // With no attached activity, auth is null and no request is made.
            val auth = activity?.let { activity ->
                UserAuth(activity.applicationContext)
            }
            auth?.getUserToken(login, password, object : UserAuth.UserAuthListener {
                override fun onResponse(result: Auth.Result, token: UserToken?) {
                    // A reply that arrives after the user has left this screen is dropped.
                    if (!isAdded) return
                    // The token and login are saved before the UserRequest is built from the same
                    // Configuration, so the request sees the new token; the device token is
                    // registered with a null listener, so its outcome is not awaited.
                    if (result == Auth.Result.ok) {
                        val config = Configuration.getInstance()
                        config.token = token
                        config.login = login
                        val request =
                            UserRequest(requireContext(), config)
                        request.registerDeviceToken(config.deviceToken, null)
                        setFragmentResult(REQUEST_KEY, bundleOf("LOGIN_SUCCESS" to true))
                        findNavController().navigateUp()
                    } else {
                        Toast.makeText(
                            activity as Context,
                            this@LoginFragment.getString(R.string.loginFailed),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })
        }
    }

    private fun registerClick(view: View) {
        findNavController().navigate(R.id.action_loginFragment_to_registrationFragment)
    }

    private fun forgotPasswordClick(view: View) {
        val login = edLogin.text.toString()
        // The same 2-character minimum as sign-in is required here, before any network call.
        if (login.length < 2) {
            Toast.makeText(
                requireContext(),
                getString(R.string.fillLoginField),
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // Two calls run in sequence: the one-time code request starts only inside the client token
        // callback and uses that token.
        val auth = ClientAuth(requireContext())
        auth.getClientToken(object : ClientAuth.ClientAuthListener {
            override fun onResponse(result: Auth.Result, token: ClientToken?) {
                if (!isAdded) return
                if (result == Auth.Result.ok && token != null) {
                    val request = OTCRequest(
                        requireContext(),
                        Configuration.getInstance()
                    )
                    request.getOneTimeCode(login, token, object : QuaviNiaRequest.Listener {
                        override fun onResponse(
                            result: QuaviNiaRequest.Result,
                            response: JSONObject?
                        ) {
                            if (!isAdded) return
                            // An unknown login, or any result not listed, disables the
                            // forgot-password button for five seconds; a network error leaves it
                            // enabled for an immediate retry.
                            when (result) {
                                QuaviNiaRequest.Result.ok -> {
                                    // The client token is passed to the reset screen as JSON text,
                                    // together with the login.
                                    val action =
                                        LoginFragmentDirections.actionLoginFragmentToPasswordResetFragment(
                                            login,
                                            token.toJSON().toString()
                                        )
                                    findNavController().navigate(action)
                                }
                                QuaviNiaRequest.Result.notFound -> {
                                    request.showMessage(
                                        this@LoginFragment.getString(R.string.error),
                                        this@LoginFragment.getString(R.string.invalidLogin)
                                    )
                                    delayForgotPasswordButton()
                                }
                                QuaviNiaRequest.Result.networkError -> {
                                    request.showMessage(
                                        this@LoginFragment.getString(R.string.networkErrorTitle),
                                        this@LoginFragment.getString(R.string.networkErrorMessage)
                                    )
                                }
                                else -> {
                                    delayForgotPasswordButton()
                                }
                            }
                        }
                    })
                } else {
                    // Reached when the client token call fails or succeeds without a token; the
                    // dialog shows the raw result value.
                    AlertDialog.Builder(requireContext())
                        .setTitle(
                            "Client auth error"
                        )
                        .setMessage(
                            "Unknown error occurred. ($result)"
                        )
                        .create()
                        .show()
                }
            }
        })
    }

    /**
     * Disables the button for 5000 ms, then enables it again on the main thread; each call posts
     * its own re-enable.
     */
    private fun delayForgotPasswordButton() {
        binding.buForgotPassword.isEnabled = false
        Handler(Looper.getMainLooper()).postDelayed({
            binding.buForgotPassword.isEnabled = true
        }, 5000)
    }

    companion object {
        /**
         * Key under which this screen reports a successful login, with the boolean stored as
         * LOGIN_SUCCESS.
         */
        const val REQUEST_KEY = "REQUEST_LOGIN"
    }
}
