/*
 * Handles a Ning canvas visit by the network owner: it checks the request's OAuth signature
 * against the secret from the ning.secret system property, then looks up the Eventbee account
 * linked to the Ning owner id in ebee_ning_link, creating a passive account and a link row when
 * none exists. It then stores the authenticated account, its partner id and the Ning owner id in
 * the session and forwards to "success". Any exception, including a failed signature check,
 * forwards to "failure".
 */
package com.ning;

import com.eventbee.authentication.AuthDB;
import com.eventbee.general.DbUtil;
import com.eventbee.general.EventbeeLogger;
import com.eventbee.general.GenUtil;
import com.eventbee.socialnetwork.SocialNetworkSignup;

import java.util.HashMap;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.SimpleOAuthValidator;
import net.oauth.server.OAuthServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConvasOwnerAction extends Action 
 {
 /**
  * One validator instance is shared by every request this action handles.
  */
 static SimpleOAuthValidator validator=new SimpleOAuthValidator();

 public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)throws  Exception
 {
	 try
	 {	    
		String ownerid="";
		String ownername="";
		String domainname="";
		String beeid="";
		String partnerId="";
		HashMap ho=new HashMap();
		String FirstName="";
		String LastName="";
		String name_list[]={};

        HttpSession session = request.getSession();
		SocialNetworkSignup snSignUp                = new SocialNetworkSignup();
		// A missing property stops the request before any parameter is read or any session
		// attribute is set.
		String secret=System.getProperty("ning.secret");
		if(secret==null)
			throw new Exception("ning.secret is not set");
		// The consumer carries only the secret; validateMessage throws when the check fails, which
		// the catch below turns into "failure".
		validator.validateMessage(OAuthServlet.getMessage(request, null), new OAuthAccessor(new OAuthConsumer(null, null, secret, null)));
		
		ownerid = request.getParameter("oid");
        ownername = request.getParameter("oname");
		domainname = request.getParameter("domain");
		// Domain and platform go into the session before the account lookup, so they stay set even
		// if a later step fails.
		session.setAttribute("domain",domainname);
		session.setAttribute("platform","ning");
		System.out.println("domainname---"+domainname);
		System.out.println("name---"+ownername);
		 if(ownername != null)
           	 {
               	 // Only the first two pieces are kept as first and last name; when oname is absent
               	 // both stay empty.
               	 name_list = GenUtil.strToArrayStr(ownername, " ");
               	 FirstName = name_list[0];
                if(name_list.length > 1)
               	 LastName = name_list[1];

            }
			EventbeeLogger.log("com.eventbee.main", EventbeeLogger.INFO, "ConvasOwnerAction.java", "connected Ning Ownerid is------>" + ownerid , "", null);
			AuthDB authDB=new AuthDB();
            
            beeid = DbUtil.getVal("select ebeeid from ebee_ning_link where nid=?", new String[]{ownerid});
			// A null result means no Eventbee account is linked to this owner yet.
			if(beeid==null)
			{
				EventbeeLogger.log("com.eventbee.main", EventbeeLogger.INFO, "ConvasOwnerAction.java", "New User. Creating passive account------>" + ownerid , "", null);
				String loginName = "";

				// The candidate login is the names joined without a space, e.g. "Ann" and "Lee"
				// give "AnnLee".
				String str = FirstName + LastName;
				// Prefix match: any existing login starting with the candidate sends it to
				// GetLoginName for an alternative.
				String ename= DbUtil.getVal("select user_id from authentication  where login_name like ?", new String[]{str+"%"});
				if(ename != null)
				{
					loginName = snSignUp.GetLoginName(str);
				}else{ // if entered name is not in database
					loginName = str;
				}
				ho.put("loginname",loginName);
				ho.put("firstname",FirstName);
			    ho.put("lastname",LastName);
		    	ho.put("scrname",loginName);
				beeid = snSignUp.passiveSignup(ho);
				// Writing the link after signup makes later visits by the same owner take the
				// existing-user branch.
				DbUtil.executeUpdateQuery("insert into  ebee_ning_link(nid,ebeeid,created_at) values(?,?,now())",new String[] {ownerid,beeid});
				EventbeeLogger.log("com.eventbee.main", EventbeeLogger.DEBUG, "ConvasOwnerAction.java", "Linking Ning Owner with Eventbee "+beeid+" ------>" + ownerid , "", null);
			}
			else
			{
				EventbeeLogger.log("com.eventbee.main", EventbeeLogger.INFO, "ConvasOwnerAction.java", "Existing User. Beeid is: "+beeid+" ------>" + ownerid , "", null);
			}
			// Runs for both new and existing users, always with the linked or newly created id.
			session.setAttribute("authData",authDB.authenicateUserByID(beeid));
            partnerId = DbUtil.getVal("select partnerid from group_partner where userid=?",new String[] {beeid});
			EventbeeLogger.log("com.eventbee.main", EventbeeLogger.INFO, "ConvasOwnerAction.java", "Partner Id for: "+beeid+" ------>" + partnerId , "", null);
            // The key is prefixed with the account id, e.g. "123_partnerid"; the value is null
            // when no group_partner row exists.
            session.setAttribute(beeid+"_partnerid",partnerId);
			session.setAttribute("ning_oid",ownerid); 			 		    
	     		
	     return mapping.findForward("success");
	 }
	catch(Exception e)
     {
     	System.out.println("Exception occured in Convas Owner Action"+e.getMessage());
     	return mapping.findForward("failure");
     }
 }

}
