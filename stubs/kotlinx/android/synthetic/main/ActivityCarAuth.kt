// Replacement for what the removed kotlin-android-extensions compiler plugin generated for
// layout activity_car_auth: the views CarAuthActivity uses, as properties over findViewById.
package kotlinx.android.synthetic.main.activity_car_auth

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
