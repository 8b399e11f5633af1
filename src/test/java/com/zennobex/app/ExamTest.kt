package com.zennobex.app

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import backend.Exam
import com.zennobex.app.ui.activity.StudyActivity
import com.zennobex.app.ui.activity.StudyListActivity
import com.zennobex.app.ui.weight.ExamDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class ExamTest : AppTest() {

    /** Mine tab → study list → exam, once the paper has arrived. */
    private fun openExam(): StudyActivity {
        val main = loginToHome("staff")
        main.findViewById<RadioButton>(R.id.rbMainMine).performClick()
        idle()
        main.findViewById<View>(R.id.llMineStudy).performClick()
        val list = next<StudyListActivity>(main)
        list.findViewById<View>(R.id.llExam).performClick()
        val study = next<StudyActivity>(list)
        // The store check alone is not enough: the paper also has to reach the screen, and the
        // commit label shows the question count only then.
        waitUntil { server.store.exams.isNotEmpty() && study.findViewById<TextView>(R.id.tvCommit).text.contains("题数 10") }
        return study
    }

    /** Taps option [letter] on the page shown now. */
    private fun StudyActivity.answer(letter: String) {
        val vp = findViewById<ViewPager2>(R.id.mvp2)
        val tag = "f${vp.currentItem}"
        // Robolectric lays nothing out by itself, so the pager is measured and laid out on every
        // round until the current page's fragment, tagged "f" plus its position, has a view.
        waitUntil {
            vp.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1700, View.MeasureSpec.EXACTLY))
            vp.layout(0, 0, 1080, 1700)
            supportFragmentManager.findFragmentByTag(tag)?.view != null
        }
        // Option ids follow the letter's index in " ABCD", where the leading space makes A id 1, B
        // id 2 and so on.
        supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RadioButton>(" ABCD".indexOf(letter)).performClick()
        idle()
    }

    /**
     * The shown-dialog list keeps older dialogs too, so the latest ExamDialog is taken.
     */
    private fun resultDialog() = ShadowDialog.getShownDialogs().filterIsInstance<ExamDialog>().last()

    private fun Exam.right(i: Int) = examDetailList[i].answer
    /**
     * Returns the first letter of ABCD that differs from the key: B when the key is A, otherwise
     * A.
     */
    private fun Exam.wrong(i: Int) = "ABCD".first { it.toString() != examDetailList[i].answer }.toString()

    @Test
    fun takeAnExamAndSubmitIt() {
        val study = openExam()
        val exam = server.store.exams.single()
        assertEquals("10:0", study.findViewById<TextView>(R.id.bar_tv_right).text.toString())
        // Each answer moves the pager on, so after three right answers and one wrong one it stands
        // at page 4.
        for (i in 0..2) study.answer(exam.right(i))
        study.answer(exam.wrong(3))
        assertEquals(4, study.findViewById<ViewPager2>(R.id.mvp2).currentItem)
        // the first answer changed from right to wrong
        study.findViewById<ViewPager2>(R.id.mvp2).setCurrentItem(0, false)
        // Making page 0 wrong leaves two right answers (pages 1 and 2) and eight wrong ones, the
        // six unanswered included, which gives 20 points.
        study.answer(exam.wrong(0))
        study.findViewById<View>(R.id.tvCommit).performClick()
        // Submitting goes through the result dialog's commit button and then a confirmation
        // dialog.
        resultDialog().findViewById<View>(R.id.tvTopCommit).performClick()
        assertTrue(tapText(ShadowDialog.getLatestDialog().window!!.decorView, "确定"))
        waitUntil { study.findViewById<TextView>(R.id.tvCommit).text.startsWith("正确") }
        assertEquals(1, exam.status)
        assertEquals(20, exam.score)
        assertEquals(20, exam.answerScore)
        assertEquals(listOf(2, 8, 10), listOf(exam.currentCount, exam.wrongCount, exam.questionsCount))
        assertEquals(exam.wrong(3), exam.examDetailList[3].selected)
        assertEquals("分数：20", resultDialog().findViewById<TextView>(R.id.tvTopSource).text.toString())
        assertEquals("正确 2/ 错误 8/ 题数 10", study.findViewById<TextView>(R.id.tvCommit).text.toString())
        // the countdown stopped: nothing is sent again when the ten minutes are up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        // waitUntil { true } only settles: it returns once no request is in flight and the main
        // looper is idle, so a toast from any request sent at the timeout would already be there.
        waitUntil { true }
        assertNotEquals("试卷已提交", toast())
    }

    @Test
    fun countdownSubmitsAnUnfinishedExam() {
        val study = openExam()
        val exam = server.store.exams.single()
        study.answer(exam.right(0))
        // Advancing the main looper's clock ten minutes lets the countdown run out, and the paper
        // is submitted with only the first question answered: 1 right, 9 wrong, 10 points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        waitUntil { study.findViewById<TextView>(R.id.tvCommit).text.startsWith("正确") }
        assertEquals(1, exam.status)
        assertEquals("", study.findViewById<TextView>(R.id.bar_tv_right).text.toString())
        assertEquals(listOf(10, 10, 1, 9), listOf(exam.score, exam.answerScore, exam.currentCount, exam.wrongCount))
        assertEquals("分数：10", resultDialog().findViewById<TextView>(R.id.tvTopSource).text.toString())
    }
}
