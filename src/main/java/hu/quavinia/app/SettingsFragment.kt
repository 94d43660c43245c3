/*
 * Shows the app settings screen, where two switches edit flags on the shared Configuration
 * instance and a button starts account deletion. Each switch writes its new state straight to the
 * Configuration singleton, and the delegated-tasks switch also refreshes the app widgets. For
 * deletion, the user confirms in a dialog. A ResignRequest then asks for a one-time code for the
 * stored user's login. A successful answer opens the account delete screen, while a failed one
 * shows an error message.
 */
package hu.quavinia.app

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import hu.quavinia.QuaviNiaApplication
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.ResignRequest
import hu.quavinia.app.databinding.FragmentSettingsBinding
import org.json.JSONException
import org.json.JSONObject

class SettingsFragment : Fragment(R.layout.fragment_settings) {
    private lateinit var binding: FragmentSettingsBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentSettingsBinding.bind(view)
        binding.tvSettingsVersion.text = "2.11.01"

        // Requires the host activity to be a MainActivity, because this cast throws for any other
        // host.
        val mainActivity = activity as MainActivity
        mainActivity.setAppTitle(requireContext().getString(R.string.settings))

        // The switch state is loaded before the listener is attached, so setting it here does not
        // write the flag back or refresh widgets.
        binding.swHideDelegatedTasks.isChecked = Configuration.getInstance().hideDelegatedTasks
        binding.swHideDelegatedTasks.setOnCheckedChangeListener{ _, isChecked ->
            Configuration.getInstance().hideDelegatedTasks = isChecked
            QuaviNiaApplication.updateWidgets()
        }

        binding.swShowFinishedTasksAtEnd.isChecked = Configuration.getInstance().showFinishedTasksAtEnd
        binding.swShowFinishedTasksAtEnd.setOnCheckedChangeListener{ _, isChecked ->
            Configuration.getInstance().showFinishedTasksAtEnd = isChecked
        }

        binding.buAccountDelete.setOnClickListener{
            AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.account_delete))
                .setMessage(getString(R.string.account_delete_confirmation))
                .setPositiveButton(R.string.yes){ _, _ ->
                    getOneTimeCodeForResign()
                }.setNegativeButton(R.string.no, null).create().show()
        }
    }

    /**
     * Any JSONException thrown while reading the user, including a missing "Login" key, ends this
     * method quietly at the catch below, and then no request is sent.
     */
    private fun getOneTimeCodeForResign() {
        val configuration = Configuration.getInstance()
        try {
            val userName = configuration.user.getString("Login")
            val resignRequest = ResignRequest(requireContext(), configuration)
            resignRequest.getOneTimeCodeForResign(userName, object : QuaviNiaRequest.Listener{
                override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
                    when(result){
                        QuaviNiaRequest.Result.ok -> {
                            showResignFragment()
                        }
                        QuaviNiaRequest.Result.invalidRequest -> {
                            try {
                                // The elvis operator binds before ==, so a null response compares
                                // 0 with 29 and gets the generic message. A response without an
                                // "error" key throws JSONException, which also leads to the
                                // generic message.
                                if(response?.getInt("error") ?: 0 == 29){
                                    resignRequest.showMessage(
                                        getString(R.string.account_deletion_issue),
                                        getString(R.string.can_not_delete_your_account_info))
                                }else{
                                    resignRequest.showErrorMessageForResult(result)
                                }
                            } catch (e: JSONException) {
                                resignRequest.showErrorMessageForResult(result)
                            }
                        }
                        else -> {
                            resignRequest.showErrorMessageForResult(result)
                        }
                    }
                }
            })
        } catch (e: JSONException) {
            return
        }
    }

    /**
     * opens account delete fragment
     */
    fun showResignFragment() {
        // The view is copied to a local value so the null check holds. It is null once the
        // fragment's view is gone, for example when the response arrives late, and then navigation
        // is skipped.
        val localView = view
        if (localView != null) {
            val navController = localView.findNavController()
            navController.navigate(R.id.action_settingsFragment_to_accountDeleteFragment)
        }
    }
}
