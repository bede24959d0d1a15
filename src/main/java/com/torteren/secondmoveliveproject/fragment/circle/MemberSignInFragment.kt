/*
 * Shows one member's sign-in record in a circle: total days signed in, the current streak and
 * today's state. Like the owner's page, it reads the Serializable argument "data" when its view is
 * created and takes later updates through setSignInInfo.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.databinding.FragmentMemberSignInBinding

/** A member's sign-in page: days signed in, days in a row, signed in today (argument "data"). */
class MemberSignInFragment : Fragment() {
    private var binding: FragmentMemberSignInBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMemberSignInBinding.inflate(inflater, container, false)
        (arguments?.getSerializable("data") as CircleSignInInfoBean?)?.let { setSignInInfo(it) }
        return binding!!.root
    }

    fun setSignInInfo(info: CircleSignInInfoBean) {
        // Returns without effect until onCreateView has set the binding.
        val b = binding ?: return
        b.tvSignDays.text = info.signDays.toString()
        b.tvContinuousDays.text = info.continuousDays.toString()
        b.tvToday.text = if (info.isSign == 1) "今日未签到" else "今日已签到"
    }
}
