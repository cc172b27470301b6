/*
 * Exercises the profile screens: viewing the account, editing it through the country, date, place
 * and picture pickers, refusing empty fields, an expired session during upload, and changing the
 * password. Every test signs in through Stage first. Most results are checked twice, on screen and
 * by reading the account back through Stage.api, so a save counts only if the server kept it.
 * Pickers that would leave the app are answered by feeding results to the requesting activity's
 * shadow. The geocoder behind place lookup is either loaded with a fixed address or replaced by a
 * shadow that throws.
 */
package com.synelix.tada

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.synelix.tada.activity.EditProfileAct
import com.synelix.tada.activity.LoginAct
import com.synelix.tada.activity.ProfileAct
import com.synelix.tada.activity.ResetPasswordAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Reads any TextView or EditText as plain text, so form fields and labels compare the same
     * way.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun getString(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Fetches the account with the token and user id now in prefs, and fails on a missing body.
     */
    private fun profile() = Stage.api.getProfile(Stage.prefs().securityToken, "", Stage.prefs().userId).execute().body()!!

    /** An EditProfileAct filled from the server. */
    private fun editScreen(): EditProfileAct {
        val act = Stage.open(EditProfileAct::class.java)
        // The name field matching the saved name is taken as the sign that server data has filled
        // the form.
        assertTrue(Stage.settle { text(act, R.id.etName) == Stage.prefs().name })
        return act
    }

    /**
     * Saving is a menu action, so it is clicked through the activity shadow rather than a view.
     */
    private fun save(act: Activity) = shadowOf(act).clickMenuItem(R.id.saveMenu)

    /**
     * Camera pictures are 8 px square and gallery ones 6 px, so the width shown later tells which
     * pick reached the image view.
     */
    private fun size(camera: Boolean) = if (camera) 8 else 6

    /** Plays the camera (a bitmap in "data") or the gallery (a file:// Uri) answering the picker the dialog opened. */
    private fun pickPicture(act: EditProfileAct, camera: Boolean) {
        // Opens the source dialog and picks camera or gallery; the intent that choice started for
        // a result is taken next.
        act.findViewById<View>(R.id.tvChangeImage).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(if (camera) R.id.tvCamera else R.id.tvGallery).performClick()
        val asked = shadowOf(act).nextStartedActivityForResult
        // A solid colour fill; only the size matters to the assertions.
        val bitmap = Bitmap.createBitmap(size(camera), size(camera), Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        // A camera answer carries the bitmap itself under "data"; a gallery answer carries a file
        // Uri to a PNG written into the activity's cache directory.
        val answer = if (camera) Intent().putExtra("data", bitmap) else {
            val file = File(act.cacheDir, "gallery.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            Intent().setData(Uri.fromFile(file))
        }
        // Passing the captured intent back lets the shadow route the result to the request code
        // the activity used.
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, answer)
    }

    @Test
    fun profileShowsTheServersAccountAndItsMenuOpensEditProfile() {
        // The address is set through the API before the profile screen opens, so the screen has to
        // show server data.
        val me = Stage.signedIn()
        Stage.api.editProfile(me.securityToken, "", me.userId, "Ada Player", "254", "712345678", "2000-1-1", "1",
                "12 Moi Avenue", "Nairobi,00100").execute()
        val act = Stage.open(ProfileAct::class.java)
        // Waits on the first address line, the value set last above.
        assertTrue(Stage.settle { text(act, R.id.tvAddress1) == "12 Moi Avenue" })
        // Gender "1" sent above is expected to read "Male" on screen.
        assertEquals(listOf("Ada Player", me.email, "712345678", "2000-1-1", "Male", "Nairobi,00100"),
                listOf(R.id.tvName, R.id.tvEmailAddress, R.id.tvMobileNumber, R.id.tvDob, R.id.tvGender, R.id.tvAddress2)
                        .map { text(act, it) })
        shadowOf(act).clickMenuItem(R.id.editMenu)
        assertEquals(EditProfileAct::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun editProfileIsFilledTakesCodeDateAndPlaceAndSavesOnTheServer() {
        Stage.signedIn()
        val act = editScreen()
        // The form shows the country code without a plus sign, as it was saved.
        assertEquals(listOf("712345678", "254", "2000-1-1"), listOf(R.id.etMobile, R.id.tvCountryCode, R.id.tvDob).map { text(act, it) })
        // Expects the female button to be checked from the signed-in account's saved gender.
        assertTrue(act.findViewById<RadioButton>(R.id.rbFemale).isChecked)

        act.findViewById<View>(R.id.tvCountryCode).performClick()
        // The row is found by its text, not its position, so the order of the country list does
        // not matter.
        val list = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.rvCountryList)
        (0 until list.childCount).map { list.getChildAt(it) }.first { Stage.texts(it).contains("Tanzania") }.performClick()
        // Choosing Tanzania shows "+255" in the form, while the saved value checked below is
        // "255".
        assertEquals("+255", text(act, R.id.tvCountryCode))

        act.findViewById<View>(R.id.tvDob).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from 0, so month 4 is May, and the field shows "1990-5-17" with
        // no zero padding.
        picker.updateDate(1990, 4, 17)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        assertTrue(Stage.settle { text(act, R.id.tvDob) == "1990-5-17" })

        val place = Address(Locale.US).apply {
            featureName = "12"; subLocality = "Upanga"; subAdminArea = "Ilala"; locality = "Dar es Salaam"; postalCode = "11101"
        }
        // geocode is a lazy delegated property, which Kotlin keeps in a field named
        // geocode$delegate; reading value creates the activity's Geocoder, so its shadow can be
        // given the address.
        val geocoder = EditProfileAct::class.java.getDeclaredField("geocode\$delegate").apply { isAccessible = true }
                .get(act) as Lazy<*>
        shadowOf(geocoder.value as Geocoder).setFromLocation(listOf(place))
        act.findViewById<View>(R.id.etAddress1).performClick()
        val asked = shadowOf(act).nextStartedActivityForResult
        // Tapping the first address line starts a picker with request code 201, and its result
        // carries only latitude and longitude.
        assertEquals(201, asked.requestCode)
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK,
                Intent().putExtra("latitude", -6.8).putExtra("longitude", 39.28))
        // The first line joins feature name, sub-locality and sub-admin area with ", "; the second
        // joins locality and postal code with ",".
        assertEquals("12, Upanga, Ilala", text(act, R.id.etAddress1))
        assertEquals("Dar es Salaam,11101", text(act, R.id.etAddress2))

        act.findViewById<EditText>(R.id.etName).setText("Ada Lovelace")
        // rbOther is saved as gender "3" and shown with R.string.other.
        act.findViewById<View>(R.id.rbOther).performClick()
        save(act)
        // The screen finishes after a successful save, and then the server holds every edited
        // value.
        assertTrue(Stage.settle { act.isFinishing })
        val kept = profile().result
        assertEquals(listOf("Ada Lovelace", "255", "1990-5-17", "3", "12, Upanga, Ilala", "Dar es Salaam,11101"),
                listOf(kept.name, kept.country_code, kept.dob, kept.gender, kept.address1, kept.address2))
        val shown = Stage.open(ProfileAct::class.java)
        assertTrue(Stage.settle { text(shown, R.id.tvName) == "Ada Lovelace" })
        assertEquals(listOf("1990-5-17", getString(R.string.other), "12, Upanga, Ilala"),
                listOf(R.id.tvDob, R.id.tvGender, R.id.tvAddress1).map { text(shown, it) })
    }

    /**
     * The shadow replaces Geocoder's getFromLocation for this test only, so the lookup after the
     * pick throws IOException and the first address line keeps its earlier text.
     */
    @Test
    @Config(shadows = [UnreachableGeocoder::class])
    fun aPlacePickedWhileTheGeocoderIsUnreachableKeepsTheAddress() {
        Stage.signedIn()
        val act = editScreen()
        val before = text(act, R.id.etAddress1)
        act.findViewById<View>(R.id.etAddress1).performClick()
        shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra("latitude", -6.8).putExtra("longitude", 39.28))
        assertEquals(before, text(act, R.id.etAddress1))
    }

    @Test
    fun editProfileRefusesEachEmptyField() {
        Stage.signedIn()
        val act = editScreen()
        // Pairs each field with the label in its expected toast; both address lines share the
        // label "Address".
        val fields = listOf(R.id.etName to "Name", R.id.etMobile to "Mobile No", R.id.tvDob to "Date Of Birth",
                R.id.etAddress1 to "Address", R.id.etAddress2 to "Address")
        // Both address lines are filled first, so each pass leaves exactly one field empty.
        act.findViewById<TextView>(R.id.etAddress1).text = "Somewhere"
        act.findViewById<TextView>(R.id.etAddress2).text = "Nairobi"
        for ((id, name) in fields) {
            val view = act.findViewById<TextView>(id)
            val was = view.text
            // Each field is blanked, saved and then restored, so the next pass again has only its
            // own field empty.
            view.text = ""
            save(act)
            assertEquals("$name fields should not be empty or blank", ShadowToast.getTextOfLatestToast())
            view.text = was
        }
        // Every save was refused, so the server's first address line is still empty.
        assertEquals("", profile().result.address1)
    }

    @Test
    fun cameraAndGalleryPicturesAreUploadedShownAndKept() {
        Stage.signedIn()
        val act = editScreen()
        val image = act.findViewById<ImageView>(R.id.ivProfileImage)
        // before holds the previous image URL, so the second upload must produce a different one.
        var before = ""
        for (camera in listOf(true, false)) {
            pickPicture(act, camera)
            // A non-empty, changed image URL in prefs marks the upload as done.
            assertTrue(Stage.settle { Stage.prefs().image.let { it.isNotEmpty() && it != before } })
            before = Stage.prefs().image
            // The URL shares everything before "app/" with the API base URL.
            assertTrue(before.startsWith(Stage.server.baseUrl().substringBefore("app/")))
            assertEquals(before, profile().result.image)
            // Width 8 after the camera pick and 6 after the gallery pick shows that the new
            // picture, not the old one, is displayed.
            assertTrue(Stage.settle { (image.drawable as? BitmapDrawable)?.bitmap?.width == size(camera) })
        }
    }

    @Test
    fun aStaleSessionWhenUploadingShowsTheExpiredDialogAndLogsOut() {
        Stage.signedIn()
        val act = editScreen()
        // A second login through the API is what leaves the token in prefs stale before the
        // upload, as the expired dialog then shows.
        Stage.api.login(email = Stage.prefs().email, password = "secret12").execute()
        pickPicture(act, true)
        assertTrue(Stage.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        assertEquals(getString(R.string.session_expire), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the expired dialog finishes the edit screen, opens login and clears isLogin.
        assertTrue(Stage.settle { act.isFinishing })
        assertEquals(LoginAct::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertFalse(Stage.prefs().isLogin)
    }

    @Test
    fun resetPasswordChecksFieldsAndChangesItOnTheServer() {
        val me = Stage.signedIn()
        val act = Stage.open(ResetPasswordAct::class.java)
        val old = act.findViewById<EditText>(R.id.etOldPassword)
        val new = act.findViewById<EditText>(R.id.etNewPassword)
        val confirm = act.findViewById<EditText>(R.id.etNewConfirmPassword)
        val submit = act.findViewById<View>(R.id.btnSubmit)
        // Each row sets the old, new and confirm passwords and names the expected toast; every
        // field before the tested one is valid, so each row fails only at its own check.
        for ((values, message) in listOf(
                listOf("", "newpass1", "newpass1") to R.string.old_password_should_be_not_empty,
                listOf("secret12", "", "newpass1") to R.string.password_should_be_not_empty,
                listOf("secret12", "newpass1", "") to R.string.confirm_password_should_be_not_empty,
                listOf("secret12", "newpass1", "newpass2") to R.string.password_is_not_match)) {
            old.setText(values[0]); new.setText(values[1]); confirm.setText(values[2])
            // These refusals are read without settling, so they show right after the click.
            submit.performClick()
            assertEquals(getString(message), ShadowToast.getTextOfLatestToast())
        }
        // A wrong old password passes the screen's own checks and is refused by the server, and
        // the screen stays open.
        old.setText("wrongold"); new.setText("newpass1"); confirm.setText("newpass1")
        submit.performClick()
        assertTrue(Stage.settle { ShadowToast.getTextOfLatestToast() == "Your old password is wrong" })
        assertFalse(act.isFinishing)

        old.setText("secret12")
        submit.performClick()
        assertTrue(Stage.settle { act.isFinishing })
        assertEquals("Your password was changed", ShadowToast.getTextOfLatestToast())
        // Login with the new password gives errorCode 100 and with the old one 102, so the change
        // reached the account.
        assertEquals(100, Stage.api.login(email = me.email, password = "newpass1").execute().body()!!.errorCode)
        assertEquals(102, Stage.api.login(email = me.email, password = "secret12").execute().body()!!.errorCode)
    }
}

/** A geocoder whose backend can't be reached, as on a device without network. */
@Implements(Geocoder::class)
class UnreachableGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = throw IOException("Service not Available")
}
