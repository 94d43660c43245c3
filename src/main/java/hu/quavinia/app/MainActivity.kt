/*
 * The main screen of the app. It first copies launch extras from a notification or widget into the
 * shared view model, then builds the toolbar, the drawer and navigation, and passes folder,
 * project and drawer events from the view model to the main fragment and the drawer. The main
 * fragment arrives later, through setMainFragmentContainer, so every call on it uses a nullable
 * reference and is skipped until then. In tablet landscape the activity also receives data kind
 * changes and forwards them to the container's edit mode. Every touch first passes a check that
 * clears focus and may hide the keyboard.
 */
package hu.quavinia.app

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import hu.quavinia.QuaviNiaApplication
import hu.quavinia.api.Config
import hu.quavinia.api.Project
import hu.quavinia.api.Task
import hu.quavinia.app.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity(), MainFragment.DataKindChangeListener {
	private lateinit var appBarConfiguration : AppBarConfiguration
	lateinit var binding : ActivityMainBinding
	private var leftNavigationFragment : LeftNavigationFragment? = null
	var mainFragment : MainFragment? = null
	private var mainFragmentContainer : MainFragmentContainer? = null

	private val TAG = this.javaClass.simpleName
	private val viewModel : MainViewModel by viewModels()
	// The result is not used; the permission is only requested
	private val requestPermissionLauncher =
		registerForActivityResult(ActivityResultContracts.RequestPermission()) { _: Boolean -> }

	/**
	 * Returns null outside tablet landscape, and also before a container has been set.
	 */
	fun getEditContainerView() : FragmentContainerView? =
		if (viewModel.isTabletLandscape()) mainFragmentContainer?.view?.findViewById(R.id.editFragmentContainer) else null

	companion object {
		const val CHANNEL_ID = "QuaviNiaNotifications"
		/**
		 * Process-wide values assigned in onCreate; reading them before the first onCreate throws
		 * an uninitialized property exception.
		 */
		lateinit var apiConfig : Config
		lateinit var appConfig : Configuration
		lateinit var appResources : Resources
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Runs before super.onCreate and before any view exists, so it only writes view model
		// state and cancels a notification.
		processIntent()
		super.onCreate(savedInstanceState)
		appResources = resources
		if (resources.getBoolean(R.bool.portrait_only)) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		}
		apiConfig = Config.getInstance(applicationContext)
		appConfig = Configuration.getInstance(applicationContext)
		binding = ActivityMainBinding.inflate(layoutInflater)
		setContentView(binding.root)
		setSupportActionBar(binding.toolbar)
		val navController = findNavController(R.id.navHostFragment)
		// The main container is the only top-level destination, so the home button there opens the
		// drawer instead of navigating up.
		appBarConfiguration =
			AppBarConfiguration.Builder(setOf(R.id.mainFragmentContainer))
				.setOpenableLayout(binding.drawerLayout)
				.setFallbackOnNavigateUpListener { false }
				.build()
		setupActionBarWithNavController(navController, appBarConfiguration)
		supportActionBar?.title = ""
		supportActionBar?.setDisplayShowTitleEnabled(false)
		createNotificationChannel()
		askNotificationPermission()
		navController.addOnDestinationChangedListener { _, destination, _ ->
			if (destination.id == R.id.mainFragmentContainer) {
				// At the top-level destination the home indicator shows the app logo instead of
				// the default icon.
				supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_app_logo_white)
			}
		}
		leftNavigationFragment = binding.fragmentContainerView.getFragment<LeftNavigationFragment>()
		onCreateOnTabletLandscape()
		binding.toolbarTitle.setOnClickListener {
			mainFragment?.onAppTitleTap()
		}
		// Each collector below runs in its own coroutine and only while the activity is at least
		// created.
		lifecycleScope.launchWhenCreated {
			viewModel.folderEvent.collect { folderEvent ->
				if (folderEvent.eventType == MainViewModel.FolderEventType.folderSelect) {
					setAppTitle("QuaviNia")
					// A folderSelect event is expected to carry a folder; a null one throws here.
					mainFragment?.setFolder(folderEvent.folder!!)
					binding.drawerLayout.closeDrawer(GravityCompat.START)
				}
				if (folderEvent.eventType == MainViewModel.FolderEventType.orderChange) {
					mainFragment?.taskFolderOrderChanged()
				}
			}
		}
		lifecycleScope.launchWhenCreated {
			viewModel.projectEvent.collect { projectEvent ->
				if (projectEvent.eventType == MainViewModel.ProjectEventType.list) {
					setProject(projectEvent.project, projectEvent.showTasks)
				}
			}
		}
		lifecycleScope.launchWhenCreated {
			viewModel.appDrawerRequest.collect { isOpen ->
				if (!isOpen) {
					binding.drawerLayout.closeDrawer(GravityCompat.START)
				} else {
					binding.drawerLayout.openDrawer(GravityCompat.START)
				}
			}
		}
		QuaviNiaApplication.updateWidgets()
	}

	fun setProject(project: Project, withTasks : Boolean? = null) {
		// An explicit argument wins, then the fragment's current state, then true. For example,
		// setProject(p) before any fragment is attached shows tasks.
		var showTasks = withTasks ?: (mainFragment?.isShowingTasks() ?: true)
		setAppTitle(project.name)
		mainFragment?.setProject(project, showTasks)
	}

	private fun processIntent() {
		Log.d(TAG, "processIntent called")
		val bundle = intent.extras
		if (bundle != null) {
			Log.d(TAG, "ProcessIntent has extras.")
			// Missing extras default to "0" and "", which the checks below treat as nothing
			// selected.
			val folderIdStr = bundle.getString("folder", "0")
			val taskIdStr = bundle.getString("taskId", "0")
			val taskName = bundle.getString("taskName", "")
			val isToday = bundle.getBoolean("widgetAdd", false)
			var folderId : Int
			// A widget add always opens the today folder and asks for the add-task action,
			// ignoring any folder extra.
			if (isToday) {
				folderId = Task.Folder.today.folderId
				viewModel.fireAddTask.value = true
			} else {
				folderId = 0
				// A non-numeric value such as "abc" leaves folderId at 0, so the folder lookup
				// below is skipped.
				try {
					folderId = folderIdStr!!.toInt()
				} catch (_: Exception) {
				}
			}
			var taskId = 0
			try {
				taskId = taskIdStr!!.toInt()
			} catch (_: Exception) {
			}
			Log.d(TAG, "folder = $folderId, task = $taskName ($taskId)")
			// Only positive ids are looked up; an unknown id leaves initialFolder unchanged.
			if (folderId > 0) {
				val folder = Task.Folder.folderOfId(folderId)
				if (folder != null) {
					viewModel.initialFolder.value = folder
				}
			}
			// A task is preselected only with a positive id and a non-blank name; only the id and
			// name are filled in.
			if (taskId > 0 && taskName!!.isNotBlank()) {
				viewModel.selectedInformation.value = Task().apply {
					id = taskId
					name = taskName
				}
			}
			val notificationId = bundle.getInt("notificationId", 0)
			// Removes the notification that launched the activity, if the extras name one.
			if (notificationId > 0) {
				with(NotificationManagerCompat.from(this)) {
					cancel(notificationId)
				}
			}
		}
	}

	private fun onCreateOnTabletLandscape() {
		if (viewModel.isTabletLandscape()) {
			// Called from onCreate, when mainFragment is usually still null, and again once the
			// container is set, so registration happens whenever a fragment exists.
			mainFragment?.dataKindChangeListener = this
		}
	}

	private fun askNotificationPermission() {
		// This is only necessary for API level >= 33 (TIRAMISU)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(
					this,
					Manifest.permission.POST_NOTIFICATIONS
				) != PackageManager.PERMISSION_GRANTED
			) {
				// When the system says a rationale should be shown, nothing happens and no request
				// is made.
				if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
					// No rationale UI; the permission is not requested here
				} else {
					requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
				}
			}
		}
	}

	private fun createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val name = getString(R.string.notificationChannelName)
			val descriptionText = getString(R.string.notificationChannelDescription)
			val importance = NotificationManager.IMPORTANCE_HIGH
			// Runs on every onCreate; registering the same channel ID again does not create a
			// second channel.
			val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
				description = descriptionText
			}
			// Register the channel with the system
			val notificationManager =
				getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			notificationManager.createNotificationChannel(channel)
		}
	}

	fun setAppTitle(title: String) {
		// Callers may run before onCreate has inflated the binding; the title is then silently
		// dropped.
		if (this::binding.isInitialized) {
			binding.toolbarTitle.text = title
		}
	}

	private fun hideKeyboard(ev: MotionEvent) {
		// HIDE KEYBOARD
		if (ev.action == MotionEvent.ACTION_DOWN) {
			val v = currentFocus
			if (v != null) {
				// Focus is cleared on every press, but the keyboard is hidden only when the press
				// lands outside the focused view's visible area.
				v.clearFocus()
				val outRect = Rect()
				v.getGlobalVisibleRect(outRect)
				if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
					val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
					imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
				}
			}
		}
	}

	override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
		if (ev != null) {
			hideKeyboard(ev)
		}
		// The event is always passed on; hiding the keyboard never consumes it.
		return super.dispatchTouchEvent(ev)
	}

	fun setMainFragmentContainer(container: MainFragmentContainer) {
		mainFragmentContainer = container
		mainFragment = container.getMainFragment()
		onCreateOnTabletLandscape()
	}

	override fun onSupportNavigateUp(): Boolean {
		val navController = findNavController(R.id.navHostFragment)
		// With the drawer configuration, up at the top level opens the drawer; otherwise it falls
		// back to the default behaviour.
		return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
	}

	override fun onDataKindChange(toInformation: Boolean) {
		// Does nothing until setMainFragmentContainer has supplied a container.
		mainFragmentContainer?.changeEditMode(toInformation)
	}
}
