/*
 * Runs the app's main screen, where a bottom navigation bar swaps fragments into fragmentContainer
 * and a side drawer offers account, help and sharing actions that mostly open other activities.
 * onCreate fills the drawer header from prefs, sends every drawer item's click to the single
 * onClick dispatcher, and shows the home fragment first. changeFragment turns a numeric position
 * into a new fragment and replaces the container's content, so onActivityResult can pass results
 * on to whichever fragment is showing. Back presses never step back between fragments; they ask
 * whether to close the whole task.
 */
package com.synelix.tada.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import com.bumptech.glide.Glide
import com.synelix.tada.R
import com.synelix.tada.fragment.AchievementFragment
import com.synelix.tada.fragment.BaseFragment
import com.synelix.tada.fragment.GiftFragment
import com.synelix.tada.fragment.HomeFragment
import com.synelix.tada.fragment.NotificationFragment
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseLocationAct(), View.OnClickListener {
    // Set to this in onCreate and used as the Context for intents and getString; being lateinit,
    // reading it before onCreate throws.
    private lateinit var mActivity: Activity
    // Holds the fragment most recently chosen by changeFragment; positions other than 1 to 4 leave
    // it unchanged.
    private lateinit var newFragment: BaseFragment
    // Built lazily, on its first use when onCreate registers it with the drawer.
    private val mDrawerListener by lazy {
        object : DrawerLayout.DrawerListener {
            override fun onDrawerClosed(view: View) {
            }

            override fun onDrawerOpened(view: View) {
            }

            override fun onDrawerSlide(view: View, slideArg: Float) {
            }

            override fun onDrawerStateChanged(status: Int) {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        mActivity = this

        setWindow()

        layoutDrawer.setDrawerListener(mDrawerListener)
        aboutUs.setOnClickListener(this)
        changePassword.setOnClickListener(this)
        shareApp.setOnClickListener(this)
        referAndEarn.setOnClickListener(this)
        giveUsFeedback.setOnClickListener(this)
        faqs.setOnClickListener(this)
        termsAndCondition.setOnClickListener(this)
        support.setOnClickListener(this)
        logout.setOnClickListener(this)
        ivEditProfile.setOnClickListener(this)
        projectLayout.setOnClickListener(this)

        // The header is read from prefs only here, so it refreshes only when the activity is
        // created again.
        tvName.text = prefs.name
        // Shows the localized level label followed by the stored level, e.g. the label then 3 for
        // level 3.
        tvLavel.text = "${mActivity.getString(R.string.level)} ${prefs.level}"
        // An empty stored image path falls back to the bundled user drawable.
        if (prefs.image.isNotEmpty()) {
            Glide.with(this).load(prefs.image).into(ivImage)
        } else {
            Glide.with(this).load(R.drawable.user).into(ivImage)
        }

        // Position 2 is HomeFragment, and menu index 2 is checked so the bar matches the fragment
        // on start.
        changeFragment(2)
        val menu = bottomNavigationView.menu
        menu.getItem(2).isChecked = true

        bottomNavigationView!!.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navAchievement -> {
                    changeFragment(1)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.navGift -> {
                    changeFragment(4)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.navHome -> {
                    // Home does not swap fragments; it restarts this activity, and finishAffinity
                    // clears the task, so the header and fragment are rebuilt from scratch.
                    startActivity(Intent(this, HomeActivity::class.java))
                    finishAffinity()
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.navMenu -> {
                    layoutDrawer?.openDrawer(Gravity.START)
                    // Returning false keeps the earlier tab highlighted, because Menu only opens
                    // the drawer.
                    return@setOnNavigationItemSelectedListener false
                }
                R.id.navNotification -> {
                    changeFragment(3)
                    return@setOnNavigationItemSelectedListener true
                }
            }
            // Any other item id is not marked as selected.
            false
        }
    }

    private fun changeFragment(position: Int) {
        when (position) {
            1 -> newFragment = AchievementFragment.newInstance()
            2 -> newFragment = HomeFragment.newInstance()
            3 -> newFragment = NotificationFragment.newInstance()
            4 -> newFragment = GiftFragment.newInstance()
        }
        // replace drops the current fragment, and with no back stack, Back never returns to an
        // earlier tab.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, newFragment).disallowAddToBackStack().commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Results that carry null data are not passed on, and only the fragment now in the
        // container receives them.
        if (data != null && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View?) {
        // Each drawer item closes the drawer before it acts, except projectLayout.
        when (v?.id) {
            R.id.logout -> {
                layoutDrawer?.closeDrawer(Gravity.START)
                logoutUser()
            }
            R.id.support -> {
                layoutDrawer?.closeDrawer(Gravity.START)
                startActivity(Intent(mActivity, HelpAndSupportAct::class.java))
            }
            R.id.termsAndCondition -> {
                layoutDrawer?.closeDrawer(Gravity.START)
                startActivity(Intent(mActivity, TermsAndConditionAct::class.java))
            }
            R.id.faqs -> {
                layoutDrawer?.closeDrawer(Gravity.START)
                startActivity(Intent(mActivity, FaqAct::class.java))
            }
            R.id.giveUsFeedback -> {
                layoutDrawer?.closeDrawer(Gravity.START)
                // Opens the Play Store details page for this app's own package name.
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
                startActivity(myAppLinkToMarket)
            }
            R.id.referAndEarn -> {
                layoutDrawer?.closeDrawer(Gravity.START)
                startActivity(Intent(mActivity, ReferAndEarnAct::class.java))
            }
            R.id.shareApp -> {
                layoutDrawer?.closeDrawer(Gravity.START)
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/html"
                // The shared link uses a fixed package id, unlike the feedback link, which is
                // built from packageName.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download TADA and play games to win exciting rewards!!\nClick to download!\n" + "https://play.google.com/store/apps/details?id=com.synelix.tada")
                startActivity(Intent.createChooser(sendIntent, "Share using"))
            }
            R.id.changePassword -> {
                layoutDrawer?.closeDrawer(Gravity.START)
                startActivity(Intent(mActivity, ResetPasswordAct::class.java))
            }
            R.id.aboutUs -> {
                layoutDrawer?.closeDrawer(Gravity.START)
                startActivity(Intent(mActivity, AboutUsAct::class.java))
            }
            R.id.projectLayout -> {
                startActivity(Intent(mActivity, ProfileAct::class.java))
            }
            R.id.ivEditProfile -> {
                layoutDrawer?.closeDrawer(Gravity.START)
                startActivity(Intent(mActivity, EditProfileAct::class.java))
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so Back always shows the exit prompt instead of finishing the
        // activity.
        closeApp()
    }

    fun closeApp() {
        // The dialog cannot be cancelled from outside; Yes ends every activity in the task, and No
        // only dismisses the dialog.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.close)
        builder.setMessage(getString(R.string.exit_alert))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        { dialog, id ->
                            finishAffinity()
                        })
                .setNegativeButton(getString(R.string.no), { dialog, id ->
                    dialog.cancel()
                })
        (builder.create()).show()
    }

}
