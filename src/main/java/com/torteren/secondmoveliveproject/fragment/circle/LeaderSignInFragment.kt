/*
 * Shows a circle owner's sign-in counts: today's sign-ins and the member total. The info arrives
 * either as the Serializable argument "data", applied once the view exists, or through later calls
 * to setSignInInfo.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.databinding.FragmentLeaderSignInBinding

/** The owner's sign-in page: how many members signed in today out of all (argument "data"). */
class LeaderSignInFragment : Fragment() {
    private var binding: FragmentLeaderSignInBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLeaderSignInBinding.inflate(inflater, container, false)
        (arguments?.getSerializable("data") as CircleSignInInfoBean?)?.let { setSignInInfo(it) }
        return binding!!.root
    }

    fun setSignInInfo(info: CircleSignInInfoBean) {
        // Before onCreateView the binding is null and the call does nothing, so info known earlier
        // belongs in the "data" argument.
        val b = binding ?: return
        b.tvTodaySignNum.text = info.todaySignNum.toString()
        b.tvMemberNum.text = info.memberNum.toString()
    }
}
