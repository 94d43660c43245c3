/*
 * Runs the sign-up screen: it checks the form locally, gets a client token, sends the registration
 * with that token, and on success logs the new user in with the same credentials. Control moves
 * through chained callbacks: register, then sendRegisterRequest, then onResponse, then login. The
 * login and password fields carry the submitted values between sendRegisterRequest and login, so
 * they are set before login runs. A successful login saves the session in Configuration.instance,
 * leaves this screen and posts a fragment result under REGISTER_SUCCESS_KEY.
 */
package hu.quavinia.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import hu.quavinia.api.Auth
import hu.quavinia.api.ClientAuth
import hu.quavinia.api.ClientToken
import hu.quavinia.api.RegisterRequest
import hu.quavinia.api.UserAuth
import hu.quavinia.api.UserToken
import hu.quavinia.app.databinding.FragmentRegistrationBinding

/**
 * Implements RegisterRequest.RegisterListener so it can pass itself as the listener for the
 * registration call.
 */
class RegistrationFragment : Fragment(R.layout.fragment_registration), RegisterRequest.RegisterListener {

    /**
     * Bound in onViewCreated, and because it is lateinit, any use before that throws.
     */
    private lateinit var binding: FragmentRegistrationBinding
    /**
     * Empty until sendRegisterRequest copies the form values, so login can reuse them after the
     * asynchronous registration reply.
     */
    private var login = ""
    private var password = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentRegistrationBinding.bind(view)

        (activity as MainActivity).setAppTitle(requireContext().getString(R.string.signUp))

        // Opens TERMS_URL in whichever app handles an ACTION_VIEW intent.
        binding.buTerms.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(TERMS_URL)
            startActivity(i)
        }

        // Register button
        binding.buRegister.setOnClickListener { register(it) }
    }

    /**
     * Check login name, password, first and last name before sending the registration request
    */
    private fun checkData(): Boolean {
        // login name length
        if (binding.edLogin.text.length < 3) {
            // The checks run in order and stop at the first failure, so only one message shows at
            // a time. For example, a two-character login is reported even if the password is also
            // too short.
            Toast.makeText(requireContext(), getString(R.string.invalidLoginName), Toast.LENGTH_LONG).show()
            return false
        }

        // password length
        if (binding.edRegisterPassword.text.length < 6) {
            Toast.makeText(requireContext(), getString(R.string.shortPassword), Toast.LENGTH_LONG).show()
            return false
        }

        // first name length
        if (binding.edFirstName.text.trim().length < 2) {
            // First and last names are trimmed before counting, so " a " counts as 1 and fails.
            // Login and password lengths include spaces.
            Toast.makeText(requireContext(), getString(R.string.invalidFirstName), Toast.LENGTH_LONG).show()
            return false
        }

        // last name length
        if (binding.edLastName.text.trim().length < 2) {
            Toast.makeText(requireContext(), getString(R.string.invalidLastName), Toast.LENGTH_LONG).show()
            return false
        }

        // The email and the terms switch are not checked here.
        return true
    }

    private fun register(button: View) {

        // Nothing is sent unless checkData passes, and a failed check has already shown its own
        // toast.
        if (checkData()) {
            val auth = ClientAuth(requireContext())
            auth.getClientToken(object: ClientAuth.ClientAuthListener {
                override fun onResponse(response: Auth.Result, token: ClientToken?) {
                    // check the result of the request
                    when (response) {
                        // Only ok continues with the received token. Network and server errors
                        // share one message, and every other result is reported as the app not
                        // being registered.
                        Auth.Result.ok -> sendRegisterRequest(token!!)
                        Auth.Result.networkError,
                        Auth.Result.serverError -> Toast.makeText(requireContext(), "No token received due to network error.",
                            Toast.LENGTH_LONG).show()
                        else -> Toast.makeText(requireContext(), "This app is not registered!", Toast.LENGTH_LONG).show()
                    }
                }
            })
        }
    }

    private fun sendRegisterRequest(token: ClientToken) {
        val register = RegisterRequest(requireContext(), token)
        // Kept in fields rather than locals so that login, started later from onResponse, sends
        // the same credentials.
        login = binding.edLogin.text.toString()
        password = binding.edRegisterPassword.text.toString()

        // The terms switch state is sent as acceptedTos. Because this fragment is the listener,
        // the reply arrives in onResponse below.
        register.registerUser(email = binding.edRegisterEmail.text.toString(),
            password = password, login = login, firstName = binding.edFirstName.text.toString(),
            lastName = binding.edLastName.text.toString(), acceptedTos = binding.swAcceptTOS.isChecked,
            listener = this)
    }

    private fun login() {
        val auth = UserAuth(requireContext())

        auth.getUserToken(login, password, object: UserAuth.UserAuthListener {
            override fun onResponse(response: Auth.Result, token: UserToken?) {
                if (response == Auth.Result.ok) {
                    // save token
                    Configuration.instance.token = token
                    // Storing the token and login in Configuration.instance makes the signed-in
                    // user visible to code that reads it.
                    Configuration.instance.login = login
                    val result = bundleOf(REGISTER_SUCCESS_KEY to true)

                    // Returns to the previous destination and reports success through the fragment
                    // result API, so a listener for REGISTER_SUCCESS_KEY can react.
                    findNavController().navigateUp()
                    setFragmentResult(REGISTER_SUCCESS_KEY, result)
                }
                else {
                    Toast.makeText(activity, getString(R.string.loginFailed), Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Maps each registration result to a message. Only ok moves on to login, and any result not
     * listed falls into the empty else branch with no feedback.
     */
    override fun onResponse(result: RegisterRequest.RegisterResult) {
        when(result) {
            RegisterRequest.RegisterResult.ok -> login()
            RegisterRequest.RegisterResult.registeredEmail -> {
                Toast.makeText(requireContext(), getString(R.string.emailIsRegistered), Toast.LENGTH_LONG).show()
            }
            RegisterRequest.RegisterResult.shortPassword -> {
                Toast.makeText(requireContext(),
                    getString(R.string.shortPassword), Toast.LENGTH_LONG).show()
            }
            RegisterRequest.RegisterResult.invalidEmail -> {
                Toast.makeText(requireContext(),
                    getString(R.string.invalidEmail), Toast.LENGTH_LONG).show()
            }
            RegisterRequest.RegisterResult.takenLogin -> {
                Toast.makeText(requireContext(),
                    getString(R.string.loginIsTaken), Toast.LENGTH_LONG).show()
            }
            RegisterRequest.RegisterResult.invalidLogin -> {
                Toast.makeText(requireContext(),
                    getString(R.string.invalidLoginName), Toast.LENGTH_LONG).show()
            }
            RegisterRequest.RegisterResult.unknownError -> {
                Toast.makeText(requireContext(), "Unknown error occurred.",
                    Toast.LENGTH_LONG).show()
            }
            RegisterRequest.RegisterResult.registerNotAllowed -> {
                Toast.makeText(requireContext(), "This app is not allowed to register new user.",
                    Toast.LENGTH_LONG).show()
            }
            else -> {

            }
        }
    }

    companion object {
        const val TERMS_URL = "https://www.app-terms.example/aszf"
        /**
         * Used both as the fragment result request key and as the bundle key that holds true.
         */
        const val REGISTER_SUCCESS_KEY = "REGISTER_SUCCESS"
    }
}
