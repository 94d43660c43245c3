/*
 * Lists the attachments of a project, or of an Information when no project is set, and lets the
 * user add images or open existing attachments. New images come from the photo picker, the gallery
 * or the camera; each route ends in imageChosen or imageTaken, which pass a content URI to
 * uploadFile and then to AttachmentRequest. Opening a file downloads it, writes it into the public
 * Downloads folder and hands it to a viewer app, while link attachments open in a browser. The
 * project, the Information and the camera URI are kept in the saved state, so a recreated fragment
 * can still finish a pending camera shot or upload. The adapter only exists after onViewCreated,
 * so setInformation must not be called before that.
 */
package hu.quavinia.app

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hu.quavinia.api.AttachmentRequest
import hu.quavinia.api.File
import hu.quavinia.api.FileMimeMap
import hu.quavinia.api.Information
import hu.quavinia.api.Project
import hu.quavinia.app.databinding.FragmentAttachmentListBinding

import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AttachmentListFragment : Fragment(R.layout.fragment_attachment_list) {
    companion object {
        /**
         * Pattern for the camera file name stamp: eight date digits, an underscore, then six time
         * digits, with precision down to the second.
         */
        const val CAMERADATEFORMAT = "yyyyMMdd_HHmmss"
    }

    /**
     * Chosen over the Information whenever it is non-null, both when filling the adapter and when
     * choosing the upload target.
     */
    var currentProject: Project? = null // null is for Information
    private val viewModel: MainViewModel by activityViewModels()

    private lateinit var binding: FragmentAttachmentListBinding
    lateinit var adapter: AttachmentListAdapter
    /**
     * Assigned in attachFromCamera before the camera launches and read back in imageTaken. It is kept
     * in the saved state, with the project and the Information, as the camera's answer may come to a
     * fragment made again, after a killed process even with the view model empty.
     */
    private lateinit var cameraUri: Uri
    /**
     * Restored in onCreate and used only while the view model holds no selected Information.
     */
    private var savedInformation: Information? = null
    /** The selected Information, or the saved one when the view model came back empty. */
    private val information: Information? get() = viewModel.selectedInformation.value ?: savedInformation
    /**
     * Holds the attachment whose download waits for the write permission answer, so the permission
     * callback can resume it.
     */
    private var pickedFileBeforePermissionAsk: File? = null

    // Flows
    private val chooseImage =
        registerForActivityResult(ActivityResultContracts.GetContent()) {
            imageChosen(it)
        }
    private val takeImage =
        registerForActivityResult(ActivityResultContracts.TakePicture()) {
            imageTaken(it)
        }
    private val requestReadPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted)
                chooseImage.launch("image/*")
            else
                Toast.makeText(requireContext(), "Attach cancelled", Toast.LENGTH_LONG).show()
        }

    private val requestWritePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) pickedFileBeforePermissionAsk?.let { showAttachment(it) }
            else Toast.makeText(
                requireContext(),
                "File download cancelled",
                Toast.LENGTH_LONG
            ).show()
        }

    /**
     * The photo picker hands back null when the user closes it without choosing; in that case
     * nothing is uploaded.
     */
    private val pickMedia =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                imageChosen(uri)
            }
        }

    /**
     * getParcelable(String) is deprecated from API 33, but it is kept here for older devices.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getParcelable<Uri>("cameraUri")?.let { cameraUri = it }
        savedInstanceState?.getParcelable<Project>("project")?.let { currentProject = it }
        savedInformation = savedInstanceState?.getParcelable("information")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reading a lateinit property that was never set throws, so the URI is saved only after
        // attachFromCamera has assigned it.
        if (this::cameraUri.isInitialized) outState.putParcelable("cameraUri", cameraUri)
        outState.putParcelable("project", currentProject)
        // Saves the getter's value, so a restored Information is passed on again if the fragment
        // is recreated a second time.
        outState.putParcelable("information", information)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentAttachmentListBinding.bind(view).also {
            adapter = AttachmentListAdapter(
                requireContext(),
                this
            )
            it.rvAttachments.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL, false
            )
            it.rvAttachments.addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    (it.rvAttachments.layoutManager as LinearLayoutManager).orientation
                )
            )
            it.rvAttachments.adapter = adapter
            itemTouchHelper.attachToRecyclerView(it.rvAttachments)
            // A project wins; without one, the Information from the view model or the saved state
            // is used, and with neither the adapter is left empty.
            currentProject?.let { project -> adapter.setProject(project) }
                ?: run { information?.let(adapter::setInformation) }
            it.faAddAttachment.setOnClickListener {
                val dlg = AlertDialog.Builder(requireContext())
                dlg.setTitle(R.string.attach)
                    .setItems(
                        arrayOf(
                            getString(R.string.photos),
                            getString(R.string.camera),
                            getString(R.string.cancel)
                        )
                    ) { dialog: DialogInterface, which: Int ->
                        when (which) {
                            // Index 2 (cancel) matches no branch, so choosing it only closes the
                            // dialog.
                            0 -> attachPhoto()
                            1 -> attachFromCamera()
                        }
                    }.create()
                dlg.show()
            }
            // Disabled only for an archived project; with no project, the elvis gives false and
            // the button stays enabled.
            it.faAddAttachment.isEnabled = !(currentProject?.isArchive ?: false)
        }
    }


    /**
     * Forwards to the adapter, which is lateinit and set in onViewCreated, so this needs the view
     * to exist first.
     */
    fun setInformation(information: Information) {
        adapter.setInformation(information)
    }

    fun showAttachment(attachment: File) {
        // Kind file is downloaded and shown; any other kind is treated as a link, and a null url
        // does nothing.
        if (attachment.kind == File.FileKind.file) {
            // From Q on, the download is written through MediaStore with no storage permission.
            // Below Q it goes straight into the public Downloads folder, which needs
            // WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadAndShowFile(attachment)
            } else {
                // check permission
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    downloadAndShowFile(attachment)
                } else {
                    // ask for permission
                    pickedFileBeforePermissionAsk = attachment
                    requestWritePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        } else {
            attachment.url?.let {
                //open Link in WebBrowser
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(it)
                startActivity(i)
            }
        }
    }

    /**
     * Shared end point of the photo picker and the gallery routes; a null URI means the user chose
     * nothing.
     */
    private fun imageChosen(imageUri: Uri?) {
        imageUri?.let{
            uploadFile(it)
        }
    }

    private fun attachPhoto() {
        // The picker needs no permission. Without it, GetContent is used after
        // READ_EXTERNAL_STORAGE is granted.
        if (PickVisualMedia.isPhotoPickerAvailable()) {
            pickMedia.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                chooseImage.launch("image/*")
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestReadPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
            } else {
                // Access was refused before: say why it is needed, then ask again.
                AlertDialog.Builder(requireContext()).setTitle(R.string.attach)
                    .setMessage("Attaching a photo needs access to the photos.")
                    .setPositiveButton(R.string.ok) { _, _ -> requestReadPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE) }
                    .setNegativeButton(R.string.cancel, null).show()
            }
        }
    }

    private fun imageTaken(success: Boolean) {
        if (success) {
            // TakePicture reports true only when the image was written to the URI given at launch.
            // The camera URI may have no MIME column, so the type is passed in.
            uploadFile(cameraUri, "image/jpeg")
        }

    }

    private fun attachFromCamera() {
        // The temp folder lies in app-private storage; mkdir is enough because filesDir already
        // exists.
        val tmpDir = java.io.File(requireContext().filesDir, "tmp_images")
        if (!tmpDir.exists()) {
            tmpDir.mkdir()
        }
        val sdf = SimpleDateFormat(CAMERADATEFORMAT, Locale.getDefault())
        val dateTimeNow = sdf.format(Date())
        val tmpFile = java.io.File(tmpDir, "JDI_$dateTimeNow.jpg")
        val tmpUri =
            FileProvider.getUriForFile(requireContext(), "hu.ic.quavinia.app.camerafileprovider", tmpFile)
        // Assigned before the launch so imageTaken and onSaveInstanceState can read it.
        cameraUri = tmpUri
        takeImage.launch(tmpUri)
    }

    /**
     * Looks for an existing Downloads/ entry with the same display name, so a repeated download
     * overwrites it instead of adding another copy. Returns the first match's content URI, or null
     * with no match or no attached context.
     */
    private fun getUriOfFile(file: File): Uri? {
        val curContext = context ?: return null
        val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.RELATIVE_PATH, MediaStore.Files.FileColumns.DATE_MODIFIED)
        val where = "${MediaStore.Files.FileColumns.RELATIVE_PATH}=? AND ${MediaStore.Files.FileColumns.DISPLAY_NAME}=? "
        val whereArgs = arrayOf("${Environment.DIRECTORY_DOWNLOADS}/", "${file.fileName}")
        curContext.contentResolver.query(MediaStore.Files.getContentUri("external"), projection, where, whereArgs, null).use { cursor ->
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id)
            }
        }
        return null
    }

    private fun uploadFile(imageUri: Uri, preMime: String? = null) {
        val cResolver: ContentResolver = activity?.contentResolver ?: return
        cResolver.query(imageUri, null, null, null, null)?.use {
            // An empty cursor ends the upload without notice.
            if (!it.moveToFirst()) return
            val nameColumnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeColumnIndex = it.getColumnIndex(OpenableColumns.SIZE)
            val mimeTypeIndex = it.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)

            // The name and size columns must both exist. A MIME type must come from the cursor or
            // from preMime; otherwise the upload is skipped.
            if (nameColumnIndex < 0 || sizeColumnIndex < 0 || (mimeTypeIndex < 0 && preMime == null)) return
            val name = it.getString(nameColumnIndex)
            // A MIME column found in the cursor takes precedence over preMime.
            val mimeType = if (mimeTypeIndex >= 0) it.getString(mimeTypeIndex) else preMime as String
            val stream = cResolver.openInputStream(imageUri) ?: return
            // The request and this fragment go to UploadFileListener, which receives the result of
            // the upload.
            val request = AttachmentRequest(requireContext(), Configuration.getInstance())
            // A null project means the attachment belongs to the selected Information (or the saved
            // one), which must then be present.
            request.uploadFileForObject(currentProject ?: information!!, name, mimeType,
                stream, UploadFileListener(request, this))
        }
    }

    private fun downloadAndShowFile(file: File) {
        val context = requireContext()
        val request = AttachmentRequest(context, Configuration.getInstance())
        // The callback receives the downloaded content as it, which both branches write out
        // unchanged.
        request.downloadFile(file) {
            // The fragment may have been detached while downloading; then the content is dropped.
            val curContext = this@AttachmentListFragment.context ?: return@downloadFile
            var fileUri: Uri?
            val contentValues = ContentValues()
            val fileMime = FileMimeMap()
            var mimeType: String? = null

            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.fileName)
            // fileType is used only when it is set and FileMimeMap accepts it. Otherwise the type
            // is guessed from the file name and may still be null, in which case no MIME column is
            // stored and the viewer intent gets no type.
            mimeType =  if (file.fileType != null) if (fileMime.isValidMime(file.fileType!!)) file.fileType else fileMime.mimeByFileName(file.fileName) else fileMime.mimeByFileName(file.fileName)
            if (mimeType != null) {
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            }
            // RELATIVE_PATH is only used by the insert on Q and later; the older branch builds its
            // own path.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fileUri = getUriOfFile(file)

                if (fileUri == null) {
                    // Inserting with these values creates the Downloads entry; a null result
                    // leaves fileUri null, so no viewer is started.
                    fileUri = curContext.contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues)
                }
                if (fileUri != null) {
                    try {
                        // "wt" truncates: from Q on, "w" leaves the tail of a longer earlier file.
                        curContext.contentResolver?.openOutputStream(fileUri, "wt")?.use { outputStream ->
                            outputStream.write(it)
                            outputStream.flush()
                        }
                    } catch (ex: Exception) {
                        // Any write failure clears fileUri, so the viewer step below is skipped.
                        fileUri = null
                        Toast.makeText(curContext, "Saving file ${file.fileName} failed.", Toast.LENGTH_LONG).show()
                    }
                }
            } else {
                val absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
                val dir = java.io.File(absolutePath)
                try {
                    val localFile = java.io.File(dir, file.fileName)
                    // A name such as ../x resolves outside Downloads, so the check throws; the
                    // catch below then shows the failure toast.
                    if (!localFile.canonicalPath.startsWith(dir.canonicalPath + java.io.File.separator)) {
                        throw java.io.IOException("Invalid file name ${file.fileName}")
                    }
                    // An existing file of the same name is overwritten.
                    FileOutputStream(localFile).use { outputStream ->
                        outputStream.write(it)
                        outputStream.flush()
                    }
                    // The viewer gets a content URI through the FileProvider rather than the raw
                    // file path.
                    fileUri = FileProvider.getUriForFile(curContext, "hu.ic.quavinia.app.camerafileprovider", localFile)
                } catch (ex: Exception) {
                    fileUri = null
                    Toast.makeText(requireContext(), "Saving file ${file.fileName} failed.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            if (fileUri != null) {
                val intent: Intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fileUri, mimeType)
                // This flag lets the viewer app read the content URI it is given.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    // Reached when no installed app handles this URI with this MIME type.
                    Toast.makeText(requireContext(), "No activity to display file ${file.fileName} with type '$mimeType'",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        }
    }

    /**
     * Built on first use in onViewCreated. Drag directions are up and down, and the swipe
     * directions are zero, so swiping is off.
     */
    private val itemTouchHelper by lazy {

        // Callback which is used to create the ItemTouch helper. Only allows dragging up and down.
        val callback =
            object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
                // Returning false reports no move to the helper, so the list order stays the same.
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean = false

                // Never called, since no swipe direction is enabled.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
            }

        ItemTouchHelper(callback)
    }

}
