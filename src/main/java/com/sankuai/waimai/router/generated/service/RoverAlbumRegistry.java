/*
 * Makes RoverAlbumFragment findable under the key rover_album_page through two interfaces,
 * HomePageFragmentService and BaseFragment. Both entries must keep the same key and class to stay
 * in step.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.routerprotocol.service.homepage.HomePageFragmentService;
import com.eltatra.business.album.fragment.RoverAlbumFragment;
import com.sankuai.waimai.router.service.ServiceLoader;

public class RoverAlbumRegistry {
    public static void register() {
        ServiceLoader.put(HomePageFragmentService.class, "rover_album_page", RoverAlbumFragment.class, false);
        ServiceLoader.put(BaseFragment.class, "rover_album_page", RoverAlbumFragment.class, false);
    }
}
