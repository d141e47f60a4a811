// Stand-in for the maker's SDK no-repeat-submit base controller: hands out form tickets.
package com.valdanix.envcloud.framework.lite.norepeatsubmit.controller;

import com.valdanix.envcloud.framework.lite.base.dto.RestResultDTO;
import com.valdanix.envcloud.framework.lite.norepeatsubmit.support.ActionTicketStore;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class ActionTicketBaseController {

    @Autowired
    private ActionTicketStore actionTicketStore;

    /** Issues a new ticket and returns it. */
    protected String setActionTicket() {
        return actionTicketStore.issue();
    }

    protected RestResultDTO<String> get() {
        return RestResultDTO.newSuccess(setActionTicket());
    }
}
