/*
 * Records a Ning canvas page view as a row in ning_hits with owner, viewer, event reference and
 * network domain, then stores the domain, platform and owner id in the session and forwards to
 * "success"; any exception prints its message and forwards to "failure".
 */
package com.ning;

import com.eventbee.general.DbUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CanvasViewerAction extends Action 
 {

 public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)throws  Exception
 {
	 try
	 {		

	 		HttpSession session = request.getSession();
	 	 	String ownerid = request.getParameter("oid");
	 	 	String viewerid = request.getParameter("vid");
	 	 	String refid = request.getParameter("eventid");
	 	 	String domainname = request.getParameter("domain");
			// Array order must match the placeholder order in the insert below; the date column is
			// filled by now() rather than a parameter.
			String[] ins={ownerid,viewerid,refid,domainname};
			DbUtil.executeUpdateQuery("insert into  ning_hits(ownerid,viewerid,date,refid,network) values(?,?,now(),?,?)",ins);
			// Session attributes are set only after the insert returns, so a failed insert leaves
			// the session unchanged.
			session.setAttribute("domain",domainname);
			session.setAttribute("platform","ning");	
			session.setAttribute("ning_oid",ownerid); 			 		    

			
	     		
	     return mapping.findForward("success");
	 }
	catch(Exception e)
     {
     	System.out.println("Exception occured in Canvas Viewer Action"+e.getMessage());
     	return mapping.findForward("failure");
     }
 }

}
