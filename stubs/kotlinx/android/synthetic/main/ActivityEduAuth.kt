// Replacement for what the removed kotlin-android-extensions compiler plugin generated for
// layout activity_edu_auth: the views EduAuthActivity uses, as properties over findViewById.
package kotlinx.android.synthetic.main.activity_edu_auth

import android.app.Activity
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.torteren.secondmoveliveproject.R

val Activity.rl_back: RelativeLayout get() = findViewById(R.id.rl_back)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.ll_sqjr: RelativeLayout get() = findViewById(R.id.ll_sqjr)
val Activity.etGraduatedSchool: EditText get() = findViewById(R.id.etGraduatedSchool)
val Activity.ivCertificate1: RoundedImageView get() = findViewById(R.id.ivCertificate1)
val Activity.ivCertificate2: RoundedImageView get() = findViewById(R.id.ivCertificate2)
val Activity.etEducation: EditText get() = findViewById(R.id.etEducation)
