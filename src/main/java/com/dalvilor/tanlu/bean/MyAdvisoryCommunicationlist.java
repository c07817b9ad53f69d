/*
 * Groups one answer, one question and one job info object for an advisory entry through private
 * fields and plain accessors.
 */
package com.dalvilor.tanlu.bean;

/**
 * @PackageName:com.dalvilor.tanlu.bean
 */
public class MyAdvisoryCommunicationlist
{

	private MyAdvisoryAnswer answer;

	private MyAdvisoryQuestion question;

	private MyAdvisoryJobinfo jobinfo;

	public MyAdvisoryAnswer getAnswer()
	{
		return answer;
	}

	public void setAnswer(MyAdvisoryAnswer answer)
	{
		this.answer = answer;
	}

	public MyAdvisoryQuestion getQuestion()
	{
		return question;
	}

	public void setQuestion(MyAdvisoryQuestion question)
	{
		this.question = question;
	}

	public MyAdvisoryJobinfo getJobinfo()
	{
		return jobinfo;
	}

	public void setJobinfo(MyAdvisoryJobinfo jobinfo)
	{
		this.jobinfo = jobinfo;
	}

	@Override
	public String toString()
	{
		// Concatenation calls each part's toString, and a null part prints as null rather than
		// throwing.
		return "MyAdvisoryCommunicationlist [answer=" + answer
				+ ", question=" + question + ", jobinfo=" + jobinfo + "]";
	}

}
