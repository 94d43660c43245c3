/*
 * Lets the user delete their account by entering a one-time confirmation code. The delete button
 * stays disabled until the trimmed input has at least six characters. A click sends the code
 * through a resign request. On an ok result, the listener clears the stored token and ends the
 * process; otherwise it shows an error message.
 */
package hu.quavinia.app

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.ResignRequest
import hu.quavinia.app.databinding.FragmentAccountDeleteBinding
import org.json.JSONObject
import kotlin.system.exitProcess

class AccountDeleteFragment : Fragment(R.layout.fragment_account_delete) {
    private lateinit var binding: FragmentAccountDeleteBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentAccountDeleteBinding.bind(view)
        (activity as MainActivity).setAppTitle(getString(R.string.account_delete))
        // The watcher fires only on edits, so this sets the state for the field before anything is
        // typed.
        binding.buAccountDelete.isEnabled = false
        binding.edConfirmationCode.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(text: Editable?) {
                // Elvis binds tighter than >=, so this reads as (length ?: 0) >= 6; for example, "
                // 12345 " trims to 5 and keeps the button disabled, and null text counts as 0.
                binding.buAccountDelete.isEnabled = text?.trim()?.length ?: 0 >= 6
            }
        })
        binding.buAccountDelete.setOnClickListener {
            val confirmationCode = binding.edConfirmationCode.editText?.text.toString()
            val resignRequest = ResignRequest(requireContext(), Configuration.instance)
            resignRequest.resignWithOneTimeCode(confirmationCode, object : QuaviNiaRequest.Listener {
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    when (result) {
                        QuaviNiaRequest.Result.ok -> clearAndExit()
                        QuaviNiaRequest.Result.unauthorized -> {
                            // An unauthorized response without a string "error" field returns here
                            // without showing any message.
                            val error = response?.opt("error") as? String ?: return
                            // Only this error code gets the specific invalid-code text; any other
                            // unauthorized error falls back to the generic message for the result.
                            if (error == "INVALID_CODE") {
                                resignRequest.showMessage(getString(R.string.account_delete),
                                                          getString(R.string.the_given_code_invalid))
                            } else {
                                resignRequest.showErrorMessageForResult(result)
                            }
                        }
                        else -> resignRequest.showErrorMessageForResult(result)
                    }
                }
            })
        }
    }

    /**
     * The token is cleared first, because exitProcess ends the process and no code after it runs.
     */
    fun clearAndExit() {
        Configuration.instance.clearToken()
        activity?.finish()
        exitProcess(0)
    }
}
