package cn.prirenia.uikit.utils;

import cn.prirenia.uikit.logger.ExceptionProxy;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;

import java.util.Date;

public class JwtUtils {

    /**
     * 判断Jwt是否过期
     *
     * @return 过期true，未过期false
     */
    public static boolean isExpired(String tokenString) {
        // 先将签名去掉
        int lastPeriod = tokenString.lastIndexOf('.');
        // Keeps the trailing '.', giving "header.payload." as an unsigned token. Only the exp
        // claim is read.
        String withoutSignatureToken = tokenString.substring(0, lastPeriod + 1);


        try {
            Claims claims = Jwts.parser()
                    .parseClaimsJwt(withoutSignatureToken)
                    .getBody();
            if (claims == null) {
                return false;
            }
            // jwt的过期时间
            Date date = claims.getExpiration();

            // A token without exp makes getExpiration null. The exception is caught, and the token
            // counts as not expired.
            return System.currentTimeMillis() >= date.getTime();

        } catch (ExpiredJwtException e) {
            // jjwt itself rejects a token whose exp has passed.
            return true;
        } catch (Exception e) {
            ExceptionProxy.catchException(e);
        }

        // Any other parse failure is reported as not expired.
        return false;
    }
}
