// Stand-in for the remote centre API type JudgePromotionIsExistResponse (members its callers use).
package ody.soa.promotion.response;

public class JudgePromotionIsExistResponse {
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
