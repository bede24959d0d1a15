package com.torteren.secondmoveliveproject.activity.mine

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseRVAdapter
import com.torteren.secondmoveliveproject.base.RVViewHolder
import com.torteren.secondmoveliveproject.bean.CityJsonBean.DataBean.ListBean
import com.torteren.secondmoveliveproject.bean.CityJsonBean.DataBean.ListBean.CitiesListBean
import com.torteren.secondmoveliveproject.bean.CityJsonBean.DataBean.ListBean.CitiesListBean.AreaListBean
import com.torteren.secondmoveliveproject.bean.EditDataWorkBean
import com.torteren.secondmoveliveproject.dialog.BirthdayPickerDialog

// EditDataActivity's birthday, address and job pickers: the columns of the popups and their buttons.

/** A column of names; the chosen row is coloured, a tap chooses it. */
abstract class PickerColumn<T>(context: Context, private val list: MutableList<T>) : BaseRVAdapter<T>(context, list) {
    abstract fun name(item: T): String
    abstract fun chosen(): Int
    abstract fun choose(i: Int)

    override fun getLayoutId(i: Int) = R.layout.item_picker_text

    override fun onBind(holder: RVViewHolder, i: Int) {
        val text = holder.getTextView(R.id.tv_item_name)
        text.text = name(list[i])
        // The chosen index is compared row by row, so -1 colours no row.
        text.setTextColor(ContextCompat.getColor(text.context, if (i == chosen()) R.color.colorAccent else R.color.text_main))
        holder.itemView.setOnClickListener {
            choose(i)
            // Redrawing the whole column moves the colour from the old row to the new one.
            notifyDataSetChanged()
        }
    }
}

/** Choosing a province shows its cities and the first city's areas. */
class ProvinceAdapter(context: Context, private val a: EditDataActivity, list: MutableList<ListBean>) :
    PickerColumn<ListBean>(context, list) {
    override fun name(item: ListBean) = item.name
    override fun chosen() = a.provinceIndex
    override fun choose(i: Int) {
        a.provinceIndex = i
        // A new province chooses its first city and no area, and shows that city's areas. Every
        // province must have at least one city, or cityList[0] throws.
        a.cityIndex = 0
        a.areaIndex = -1
        a.cityList.clear()
        a.cityList.addAll(a.provinceList[i].citiesList)
        a.areaList.clear()
        a.areaList.addAll(a.cityList[0].areaList)
        a.cityAdapter.notifyDataSetChanged()
        a.areaAdapter.notifyDataSetChanged()
    }
}

/** Choosing a city (of the province shown) shows its areas. */
class CityAdapter(context: Context, private val a: EditDataActivity, list: MutableList<CitiesListBean>) :
    PickerColumn<CitiesListBean>(context, list) {
    override fun name(item: CitiesListBean) = item.name
    override fun chosen() = a.cityIndex
    override fun choose(i: Int) {
        // A city tapped while no province is chosen counts as the first province's.
        if (a.provinceIndex == -1) a.provinceIndex = 0
        a.cityIndex = i
        a.areaIndex = -1
        a.areaList.clear()
        a.areaList.addAll(a.cityList[i].areaList)
        a.areaAdapter.notifyDataSetChanged()
    }
}

/** Choosing an area (of the city shown) completes the address. */
class AreaAdapter(context: Context, private val a: EditDataActivity, list: MutableList<AreaListBean>) :
    PickerColumn<AreaListBean>(context, list) {
    override fun name(item: AreaListBean) = item.name
    override fun chosen() = a.areaIndex
    override fun choose(i: Int) {
        if (a.provinceIndex == -1) a.provinceIndex = 0
        // An area tapped with nothing above it chosen counts as the first province and first city.
        if (a.cityIndex == -1) a.cityIndex = 0
        a.areaIndex = i
    }
}

/** Choosing a job group shows its jobs. */
class WorkLeftAdapter(context: Context, private val a: EditDataActivity, list: MutableList<EditDataWorkBean.DataBean>) :
    PickerColumn<EditDataWorkBean.DataBean>(context, list) {
    override fun name(item: EditDataWorkBean.DataBean) = item.name
    override fun chosen() = a.workIndex
    override fun choose(i: Int) {
        a.workIndex = i
        // A new group clears the job choice, since job indexes belong to the old group's list.
        a.zhiyeIndex = -1
        a.zhiyeList.clear()
        a.zhiyeList.addAll(a.workList[i].zhiyeList)
        a.workCityAdapter.notifyDataSetChanged()
    }
}

/** Choosing a job (of the group shown). */
class WorkRightAdapter(context: Context, private val a: EditDataActivity, list: MutableList<EditDataWorkBean.DataBean.ZhiyeListBean>) :
    PickerColumn<EditDataWorkBean.DataBean.ZhiyeListBean>(context, list) {
    override fun name(item: EditDataWorkBean.DataBean.ZhiyeListBean) = item.name
    override fun chosen() = a.zhiyeIndex
    override fun choose(i: Int) {
        // A job tapped while no group is chosen counts as the first group's.
        if (a.workIndex == -1) a.workIndex = 0
        a.zhiyeIndex = i
    }
}

/** The page is lit again when a popup closes. */
open class AddressDismissListener(private val a: EditDataActivity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // Alpha 1 is full opacity. The attributes take effect only when set back on the window.
        val attributes = a.window.attributes
        attributes.alpha = 1f
        a.window.attributes = attributes
    }
}

class WorkDismissListener(a: EditDataActivity) : AddressDismissListener(a)

/** Closes a popup unsaved. */
open class FinishClickListener(private val a: EditDataActivity, private val popupWindow: PopupWindow) : View.OnClickListener {
    /**
     * The indexes keep their last taps; nothing is saved.
     */
    override fun onClick(v: View) = popupWindow.dismiss()
}

class WorkFinishClickListener(a: EditDataActivity, popupWindow: PopupWindow) : FinishClickListener(a, popupWindow)

/** Shows and saves the chosen city and area (nothing chosen saves an empty address). */
class ConfirmClickListener(private val a: EditDataActivity, private val popupWindow: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only the city and area make up the text, with no province: city "A" and area "B" give
        // "AB". No area chosen gives "".
        a.tv_address.text = if (a.areaIndex >= 0) a.cityList[a.cityIndex].name + a.areaList[a.areaIndex].name else ""
        // The type is set before saveCurrentField: 4 for the address here, 8 for the job, 3 for
        // the birthday.
        a.uploadType = 4
        a.saveCurrentField()
        popupWindow.dismiss()
    }
}

/** Shows and saves the chosen job (nothing chosen saves none). */
class WorkConfirmClickListener(private val a: EditDataActivity, private val popupWindow: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View) {
        a.tv_work.text = if (a.zhiyeIndex >= 0) a.zhiyeList[a.zhiyeIndex].name else ""
        a.uploadType = 8
        a.saveCurrentField()
        popupWindow.dismiss()
    }
}

/** Shows and saves the picked birthday as yyyy-MM-dd. */
class BirthdayListener(private val a: EditDataActivity) : BirthdayPickerDialog.OnBirthdayListener {
    override fun onSelect(year: Int, month: Int, day: Int) {
        // %02d pads the month and day, so month 3 and day 7 give "-03-07". The month is used as
        // given, so the dialog must pass 1 to 12.
        a.tv_birthday.text = String.format("%d-%02d-%02d", year, month, day)
        a.uploadType = 3
        a.saveCurrentField()
    }
}
