/*
 * Shows the results of a text search as one flat list: tasks first, then informations, each part
 * opened by a group header row. A search stores the text and calls loadResults, which cancels any
 * running search, resets both lists to their headers and, when the text is not empty, runs a task
 * search and an information search together on the main thread, then appends both results and
 * refreshes. getItem maps a flat position across the two lists, and getItemViewType and the bind
 * methods use it to choose and fill each row. loadResults also runs once at construction.
 */
package hu.quavinia.app

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AlertDialog
import hu.quavinia.api.Information
import hu.quavinia.api.InformationListRequest
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.TaskListRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

class SearchAdapter(context: Context, viewModel: MainViewModel, listener: CommonListAdapter.Listener) :
    CommonListAdapter(context, viewModel, listener) {

    private val TAG = javaClass.simpleName

    /**
     * After each clear, index 0 of this list and of informations holds a group header placeholder,
     * so a size of 1 means no results.
     */
    internal val tasks = ArrayList<Task>()
    internal val informations = ArrayList<Information>()

    internal var searchText: String = ""

    init {
        loadResults()
    }

    /**
     * Positions below tasks.size come from tasks and the rest from informations, shifted by
     * tasks.size; with 3 tasks (the header plus 2 results), position 4 gives informations[1], the
     * first found information after its header.
     */
    fun getItem(position: Int): Information {
        return if (position < tasks.size) {
            tasks[position]
        } else {
            informations[position - tasks.size]
        }
    }

    /**
     * The text is stored before loading because loadResults reads searchText inside its coroutine,
     * not when it is called.
     */
    fun search(textToSearch: String) {
        searchText = textToSearch
        loadResults()
    }

    /**
     * Replaces the first entry that indexOf finds equal to the given task and redraws only that
     * row; if none is found, nothing changes. Indexes in tasks equal adapter positions because
     * tasks come first in the list.
     */
    fun updateTask(task: Task) {
        tasks.indexOf(task).also {
            if (it >= 0) {
                tasks[it] = task
                notifyItemChanged(it)
            }
        }
    }

    /**
     * Header, separator and plain task are checked in that order, so a header never falls
     * through to separator. Anything in the list that is not a Task is an information.
     */
    override fun getItemViewType(linearPosition: Int): Int {
        val information = getItem(linearPosition)
        return if (information is Task) {
            when {
                information.isGroupHeaderPlaceholder -> viewTypeGroupHeader
                information.separator -> viewTypeSeparatorTask
                else -> viewTypeTask
            }
        } else viewTypeInformation
    }

    override fun bindViewHolderTask(holder: ViewHolderTask, linearPosition: Int) {
        // The safe cast gives null for a non-Task item, and the holder is then left unbound.
        val task = getItem(linearPosition) as? Task
        task?.let { holder.bind(it, false) }
    }

    override fun bindViewHolderSeparatorTask(holder: ViewHolderSeparatorTask, linearPosition: Int) {
        val task = getItem(linearPosition) as? Task
        task?.let { holder.bind(it) }
    }

    override fun bindViewHolderInformation(holder: ViewHolderInformation, linearPosition: Int) {
        // Information rows take the item as it is, with no cast.
        holder.bind(getItem(linearPosition), false)
    }

    override fun bindViewHolderGroupHeader(holder: ViewHolderGroupHeader, linearPosition: Int) {
        val task = getItem(linearPosition) as? Task
        task?.let { holder.bind(it.name) }
    }

    /**
     * Each list gets its header back first, so headers always come before the results that
     * loadResults appends.
     */
    private fun clear() {
        tasks.clear()
        val headerName = context.getString(R.string.tasks)
        tasks.add(Task.groupHeaderTask(headerName))

        informations.clear()
        val infoHeaderName = context.getString(R.string.informations)
        informations.add(Task.groupHeaderTask(infoHeaderName))
    }

    /**
     * The running search; a new search cancels it, so its results never reach the lists.
     */
    private var searchJob: Job? = null

    private fun loadResults() {
        // Cancelling the previous job stops an older, slower search from adding its results to the
        // lists.
        searchJob?.cancel()
        searchJob = GlobalScope.launch(Dispatchers.Main) {
            clear()
            // The lists are refreshed right after clearing, so the old results vanish before the
            // new requests return.
            notifyDataSetChanged()

            if (searchText.isNotEmpty()) {
                // Both searches run at the same time and are awaited before the results are
                // counted. The results are added here on the main thread, and not at all once a
                // newer search has cancelled this one, since await then throws.
                val tasksOfSearch = async {
                    getTasksOfSearch(searchText)
                }

                val infoOfSearch = async {
                    getInformationsOfSearch(searchText)
                }

                tasks.addAll(tasksOfSearch.await())
                informations.addAll(infoOfSearch.await())

                // Each list still holds only its header, so both searches came back empty; the
                // search text is formatted into the message.
                if (tasks.size == 1 && informations.size == 1) {
                    // nothing found
                    AlertDialog.Builder(context)
                        .setTitle(R.string.search)
                        .setMessage(
                            String.format(
                                context.getString(R.string.noSearchResult),
                                searchText
                            )
                        )
                        .setPositiveButton(R.string.ok) { _, _ -> }
                        .setCancelable(false)
                        .create()
                        .show()
                }

                notifyDataSetChanged()

            } else {
                // With empty text, only the two header rows are shown.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Turns the callback request into a suspend call: the listener resumes with the parsed tasks
     * on an ok result, or with an empty list on any other result. An exception thrown while
     * starting the request is logged.
     */
    suspend fun getTasksOfSearch(searchText: String) : ArrayList<Task> = suspendCoroutine { cont ->
        try {
            TaskListRequest(context, MainActivity.appConfig, Task.Folder.unset).searchTasks(searchText)
            // ez az aminek lefut a listenere
            { result: QuaviNiaRequest.Result, response: JSONObject? ->
                if (result == QuaviNiaRequest.Result.ok) {
                    cont.resume(TaskListRequest.getResultedTasks(response!!))
                } else {
                    cont.resume(ArrayList())
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            e.printStackTrace()
        }
    }

    /**
     * On an ok result, each element of the "informations" array becomes an Information filled by
     * loadFromJson, in array order; a null response or any other result gives an empty list.
     */
    suspend fun getInformationsOfSearch(searchText: String) : ArrayList<Information> = suspendCoroutine { cont ->
        try {
            InformationListRequest(context, MainActivity.appConfig).searchInformations(searchText)
            // ez az aminek lefut a listenere
            { result: QuaviNiaRequest.Result, response: JSONObject? ->
                if (result == QuaviNiaRequest.Result.ok) {
                    val informations = ArrayList<Information>()
                    response?.let { response ->
                        val jsonInformations = response.getJSONArray("informations")
                        jsonInformations?.let { jsonInformations ->
                            for (position in 0 until jsonInformations.length()) {
                                val information = Information()
                                val jsonInformation = jsonInformations.getJSONObject(position)
                                information.loadFromJson(jsonInformation)
                                informations.add(information)
                            }
                        }
                    }
                    cont.resume(informations)
                } else {
                    cont.resume(ArrayList())
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        // The count includes both header rows, so it is never below 2 after a clear.
        return tasks.size + informations.size
    }
}
