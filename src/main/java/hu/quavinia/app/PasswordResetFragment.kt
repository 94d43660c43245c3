/*
 * Lets a user set a new password with a one-time code, for the login and client token passed in as
 * navigation arguments. The reset button stays disabled until the three text fields reach minimum
 * lengths, checked by this fragment acting as their shared TextWatcher. Pressing it checks that
 * both password entries match and sends them with the code through OTCRequest. On success it hands
 * the new password back to the previous screen as a fragment result and navigates up.
 */
package hu.quavinia.app

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import hu.quavinia.api.ClientToken
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.OTCRequest
import hu.quavinia.app.databinding.FragmentPasswordResetBinding

import org.json.JSONObject

class PasswordResetFragment : Fragment(R.layout.fragment_password_reset), TextWatcher {
    private val args by navArgs<PasswordResetFragmentArgs>()
    private lateinit var binding: FragmentPasswordResetBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentPasswordResetBinding.bind(view)
        // The login comes from the arguments and is shown read-only, so the request sends that
        // login unchanged.
        binding.edPasswordSetLogin.setText(args.login)
        binding.edPasswordSetLogin.isEnabled = false
        with (binding.buResetPassword) {
            // Starts disabled; afterTextChanged enables it once every field is long enough.
            isEnabled = false
            setOnClickListener {
                resetPassword()
            }
        }
        // One watcher serves all three fields, since the enable check reads all of them anyway.
        binding.edOneTimeCode.addTextChangedListener(this)
        binding.edPasswordSetPassword.addTextChangedListener(this)
        binding.edPasswordSetPassword2.addTextChangedListener(this)
    }

    private fun resetPassword() {
        val newPassword = binding.edPasswordSetPassword.text.toString()
        val newPassword2 = binding.edPasswordSetPassword2.text.toString()
        // Equality is checked only on click; the length rule in afterTextChanged does not compare
        // the two entries.
        if (newPassword == newPassword2) {
            val request = OTCRequest(requireContext(), Configuration.getInstance())
            // args.token must be a JSON object string, or the JSONObject constructor throws before
            // any request is sent.
            request.setPassword(binding.edPasswordSetLogin.text.toString(),
                newPassword,
                binding.edOneTimeCode.text.toString(),
                ClientToken.of(JSONObject(args.token)),
                object : QuaviNiaRequest.Listener {
                    override fun onResponse(
                        result: QuaviNiaRequest.Result,
                        response: JSONObject?
                    ) {
                        when (result) {
                            QuaviNiaRequest.Result.ok -> {
                                // The result is set before navigating up, so a listener on
                                // PASSWORD_RESET_KEY receives the new password under "password".
                                setFragmentResult(
                                    PASSWORD_RESET_KEY,
                                    bundleOf("password" to newPassword)
                                )
                                findNavController().navigateUp()
                            }
                            // An unauthorized result is reported to the user as an invalid
                            // one-time code.
                            QuaviNiaRequest.Result.unauthorized -> {
                                request.showMessage(
                                    getString(R.string.passwordReset),
                                    getString(R.string.invalidOTC)
                                )
                            }
                            else -> {
                                // Any other result is shown with its name appended to the message.
                                request.showMessage(
                                    "Unknown error",
                                    "Unknown error occurred. ($result)"
                                )
                            }
                        }
                    }
                })
        } else {
            // Mismatched passwords send no request; only this toast appears.
            Toast.makeText(requireContext(),
                getString(R.string.passwordsDiffer), Toast.LENGTH_LONG).show()
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

    /**
     * Recomputes from all three fields rather than just the edited one. Example: a four-character
     * code keeps the button off even with two six-character passwords, and typing a fifth code
     * character turns it on.
     */
    override fun afterTextChanged(p0: Editable?) {
        val enabled = binding.edOneTimeCode.text.length > 4 &&
                binding.edPasswordSetPassword.text.length >= 6 &&
                binding.edPasswordSetPassword2.text.length >= 6
        binding.buResetPassword.isEnabled = enabled
    }

    companion object {
        /**
         * The key the reset result is published under; the previous screen must listen on this
         * same key.
         */
        const val PASSWORD_RESET_KEY = "PASSWORD_RESET"
    }
}
